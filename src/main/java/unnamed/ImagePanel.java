/*
 * Displays a BufferedImage in a Swing panel that can be panned by dragging and zoomed with the
 * wheel, and draws Annotation shapes and an optional overlay over it. One AffineTransform maps
 * image coordinates to screen pixels. fitImage, centerOn, zoomAt and the drag handler rewrite that
 * transform, and update draws everything through it into an offscreen buffer. Mouse motion
 * hit-tests the shapes to find the one under the cursor, a press remembers it as the drag target,
 * and dragging then moves that shape instead of panning. Shape drags and every release are
 * reported to registered ImagePanelListeners as ViewEvents built from PropertyMaps.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point2f;

@SuppressWarnings("serial")
public class ImagePanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener,
		ItemListener, ActionListener {

	/**
	 * Hit tolerance in screen pixels. selectAt turns it into a world-space distance, so the
	 * tolerance follows the zoom.
	 */
	private static final int HIT_OFFSET = 4;
	private final EventListenerList listeners = new EventListenerList();
	private String label;
	private String title = "";
	private Color background = new Color(0xeeeeee);
	/**
	 * Pure scale plus translation, with equal x and y scale. Every setter here writes it in that
	 * form, so getScaleX and getTranslateX/Y describe it fully.
	 */
	private AffineTransform transform = new AffineTransform();
	private BufferedImage image = null;
	private ArrayList<Annotation> shapes = new ArrayList<Annotation>();
	private Annotation selected = null;

	/**
	 * Pointer position and transform state captured in mousePressed. mouseDragged pans relative to
	 * these values, not to the previous drag event.
	 */
	private int pressX = 0;
	private int pressY = 0;
	private double startX = 0;
	private double startY = 0;
	private double startScale = 1;
	private boolean pressed = false;
	private boolean dragged = false;
	/**
	 * Set from selected on press. When non-null, dragging moves this shape instead of panning.
	 */
	private Annotation dragTarget = null;
	private boolean addMode = false;
	private String tip = "";
	/**
	 * Set when fitImage runs before layout, while the width is still zero. update then repeats the
	 * fit once the panel has a width.
	 */
	private boolean needsFit;
	private ImagePanelOverlay overlay;

	public ImagePanel(BufferedImage imagePixels, String panelTitle, String annotation) {
		initView(imagePixels, panelTitle, annotation);
	}

	public ImagePanel(BufferedImage imagePixels, String panelTitle, String annotation, Color backgroundColor) {
		this.background = backgroundColor;
		initView(imagePixels, panelTitle, annotation);
		// Replaces the guard array shared by all panels, and only when Counter reports a flag of
		// zero.
		if (Counter.getFlag() == 0) {
			setGuard(new int[1]);
		}
	}

	public void setBackgroundColor(Color backgroundColor) {
		if (backgroundColor == null) return;
		this.background = backgroundColor;
		setBackground(background);
	}

	public void clearShapes() {
		shapes.clear();
	}

	public String getTitle() {
		return title;
	}

	public String getLabel() {
		return label;
	}

	public ImagePanelOverlay getOverlay() {
		return overlay;
	}

	public void setOverlay(ImagePanelOverlay value) {
		overlay = value;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String value) {
		tip = value;
		setToolTipText(tip);
	}

	/**
	 * EventListenerList accepts the same listener twice, so the identity scan keeps a listener
	 * from being notified twice per event.
	 */
	public void addViewListener(ImagePanelListener l) {
		ImagePanelListener[] a = listeners.getListeners(ImagePanelListener.class);
		for (int i = 0; i < a.length; i++) {
			if (a[i] == l) return;
		}
		listeners.add(ImagePanelListener.class, l);
	}

	public void removeViewListener(ImagePanelListener l) {
		listeners.remove(ImagePanelListener.class, l);
	}

	public ImagePanelListener[] getViewListeners() {
		return listeners.getListeners(ImagePanelListener.class);
	}

	public void addShape(Annotation shapeItem, boolean isRefreshing) {
		shapes.add(shapeItem);
		if (isRefreshing) {
			repaint();
		}
	}

	/**
	 * An index at or past the end appends instead of inserting at that index: with two shapes,
	 * index 5 lands at position 2. It also clears the hovered selection.
	 */
	public void setShape(int index, Annotation shapeItem, boolean isRefreshing) {
		selected = null;
		shapeItem.setImage(image);
		if (shapes.size() <= index) {
			shapes.add(shapeItem);
		} else {
			shapes.set(index, shapeItem);
		}
		if (isRefreshing) {
			repaint();
		}
	}

	public void setViewTransform(double value, double offsetX, double offsetY) {
		transform.setTransform(value, 0, 0, value, offsetX, offsetY);
	}

	/**
	 * First maps the point with scale only, then sets the translation so that mapped point lands
	 * on the panel centre. In a 400x300 panel, a point mapped to (300,200) gives translation
	 * (-100,-50).
	 */
	public void centerOn(Point2f worldPoint, double mapScale) {
		transform.setTransform(mapScale, 0, 0, mapScale, 0, 0);
		Point2f screenPoint = ValueFormatter.transformPoint(worldPoint, new AffineTransform());
		Point2D n = new Point2D.Double();
		transform.transform(new Point2D.Double(screenPoint.x, screenPoint.y), n);
		double tx = 0.5 * getWidth() - n.getX();
		double ty = 0.5 * getHeight() - n.getY();
		transform.setTransform(mapScale, 0, 0, mapScale, tx, ty);
		repaint();
	}

	/**
	 * Registers this panel as its own mouse, key, wheel and component listener. It is focusable so
	 * that it can receive key events.
	 */
	public void initView(BufferedImage imagePixels, String panelTitle, String annotation) {
		setBackground(background);
		setLayout(null);
		setImage(imagePixels, true);
		this.title = panelTitle;
		label = annotation;
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addMouseWheelListener(this);
		addComponentListener(this);
		setFocusable(true);
	}

	public void setImage(BufferedImage value) {
		setImage(value, true);
	}

	/**
	 * With isRefreshing the transform is reset by fitImage; otherwise the current pan and zoom are
	 * kept and only a repaint happens.
	 */
	public void setImage(BufferedImage imagePixels, boolean isRefreshing) {
		image = imagePixels;
		if (isRefreshing) {
			fitImage();
		} else {
			repaint();
		}
	}

	public void fitImage() {
		if (image == null) return;
		// Fits the image width to the panel width: a 400-pixel image in an 800-pixel panel gets
		// scale 2. The centre point uses integer halves, so an image 401 pixels wide centres on x
		// 200.
		double mapScale = ((double) getWidth()) / ((double) image.getWidth());
		if (mapScale == 0) {
			// not laid out yet, fit again on the next paint
			mapScale = 1.0;
			needsFit = true;
		}
		centerOn(new Point2f(image.getWidth() / 2, image.getHeight() / 2), mapScale);
		repaint();
	}

	public AffineTransform getTransform() {
		return transform;
	}

	@Override
	public void paint(Graphics g) {
		// Routes painting through update, so every repaint draws the offscreen buffer.
		update(g);
	}

	@Override
	public void update(Graphics g) {
		// using a buffered image
		if (needsFit && getWidth() > 0) {
			double mapScale = ((double) getWidth()) / ((double) image.getWidth());
			centerOn(new Point2f(image.getWidth() / 2, image.getHeight() / 2), mapScale);
			needsFit = false;
		}
		BufferedImage screenImage = null;
		// The buffer covers only the clip rectangle. Translating by the clip origin lets the
		// drawing code keep using panel coordinates. A null clip falls back to 200x100.
		Rectangle fullBounds = g.getClipRect();
		if (fullBounds == null) {
			fullBounds = new Rectangle(200, 100);
		}
		Image bufferedImage = createImage(fullBounds.width, fullBounds.height);
		Graphics buffered = bufferedImage.getGraphics();
		buffered.setColor(getBackground());
		buffered.fillRect(0, 0, fullBounds.width, fullBounds.height);
		buffered.setColor(getForeground());
		buffered.translate(-fullBounds.x, -fullBounds.y);
		Graphics2D mapGc = (Graphics2D) buffered;
		mapGc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		mapGc.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		mapGc.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		if (image != null) {
			if (overlay != null) {
				double tx = transform.getTranslateX();
				double ty = transform.getTranslateY();
				Point2D n = new Point2D.Double(tx, ty);
				// The overlay is drawn before the image, so the image is painted over any part of
				// the overlay it covers.
				overlay.draw(mapGc, transform);
			}
			mapGc.drawImage(image, transform, this);

			// shapes
			int handleSize = 6;
			if (shapes != null) {
				for (Annotation shape : shapes) {
					// Shapes are drawn last, through the same transform, so they stay aligned with
					// the image pixels.
					shape.render(true, null, mapGc, handleSize, transform);
				}
			}
		} else {
			mapGc.clearRect(0, 0, fullBounds.width, fullBounds.height);
			// The shared Counter is incremented only when no guard array is installed and no image
			// is set.
			if (getGuard() == null) {
				int i = Counter.getCount();
				Counter.setCount(i + 1);
			}
		}
		mapGc.setTransform(new AffineTransform());
		g.drawImage(bufferedImage, fullBounds.x, fullBounds.y, this);
	}

	/**
	 * Changes the scale while keeping the image point under screenPoint fixed. The translation is
	 * shifted by how far that point moved: with zoom 2, translation (0,0) and cursor (100,50), a
	 * point that lands at (200,100) gives translation (-100,-50).
	 */
	public void zoomAt(double zoom, Point2D screenPoint, boolean isRefreshing) {
		double tx = transform.getTranslateX();
		double ty = transform.getTranslateY();
		Point2f worldPoint = ValueFormatter.toWorld(screenPoint.getX(), screenPoint.getY(), transform);
		transform.setTransform(zoom, 0, 0, zoom, tx, ty);
		Point2f screenValue = ValueFormatter.transformPoint(worldPoint, new AffineTransform());
		Point2D n1 = new Point2D.Double();
		transform.transform(new Point2D.Double(screenValue.x, screenValue.y), n1);
		double x1 = n1.getX();
		double y1 = n1.getY();
		// keep the point under the cursor in place
		transform.setTransform(zoom, 0, 0, zoom, tx - (x1 - screenPoint.getX()), ty - (y1 - screenPoint.getY()));
		if (isRefreshing) {
			repaint();
		}
	}

	/**
	 * Update the highlight state of the shapes from the hovered one
	 */
	public void updateSelection() {
		// A repaint is requested only when nothing was selected before and a shape is hovered now.
		// Highlight flags are still rewritten whenever the hovered shape differs from selected.
		boolean isChanged = false;
		Annotation previous = selected;
		Annotation hovered = null;
		// Iterates over a copy, so the shape list can change during the loops without breaking the
		// iteration.
		ArrayList<Annotation> shapes0 = new ArrayList<Annotation>();
		shapes0.addAll(shapes);
		if (shapes0.size() > 0) {
			for (Annotation shape : shapes0) {
				if (shape.isHovered()) {
					hovered = shape;
					break;
				}
			}
			// if selection happen
			if (hovered != previous || (hovered == null && previous != null)) {
				for (Annotation shape : shapes0) {
					if (shape == hovered) {
						shape.setHighlighted(true);
					} else {
						shape.setHighlighted(false);
					}
				}
			}
			if (previous == null && hovered != previous) {
				isChanged = true;
			}
		}
		shapes0.clear();
		if (isChanged) {
			repaint();
		}
	}

	/**
	 * Uses render with false as a hit test at the world point, with an identity transform. It
	 * stops at the first hit, so the map holds at most one shape.
	 */
	private PropertyMap findShapesAt(Point2f world, float d) {
		PropertyMap shapes0 = new PropertyMap();
		AffineTransform at = new AffineTransform();
		for (Annotation shape : shapes) {
			if (shape.render(false, world, (Graphics2D) getGraphics(), d, at)) {
				shapes0.put(strings[5], shape);
				break;
			}
		}
		return shapes0;
	}

	/**
	 * The tolerance is the world-space distance between the pointer and a point HIT_OFFSET pixels
	 * to its right. It returns true when any shape is hit, but sets selected only from an entry
	 * whose key equals strings[4].
	 */
	private boolean selectAt(int x, int y, Point3f elementToMap) {
		selected = null;
		boolean found = false;
		Point2f point = ValueFormatter.toWorld(x, y, transform);
		Point2f offsetPoint = ValueFormatter.toWorld(x + HIT_OFFSET, y, transform);
		float d = VectorMath.distance(point, offsetPoint);
		PropertyMap shapes0 = findShapesAt(point, d);
		if (shapes0.size() > 0) {
			found = true;
			for (int i = 0; i < shapes0.size(); i++) {
				String key = (String) shapes0.keyAt(i);
				if (key.equals(ImagePanel.strings[4])) {
					selected = (Annotation) shapes0.get(key);
				}
			}
		}
		return found;
	}

	private void addShapeAt(int x, int y) {
		// The new shape is placed at the world position of the click and is added without a
		// repaint. mouseReleased repaints afterwards.
		Annotation shape = new Annotation(image);
		Point2f point = ValueFormatter.toWorld(x, y, transform);
		shape.setPosition(point);
		shapes.add(shape);
		Log.logger.debug(strings[8]);
		shape.setSelected(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentResized(ComponentEvent event) {
	}

	@Override
	public void componentShown(ComponentEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
		int kc = event.getKeyCode();
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		int rotation = event.getUnitsToScroll();
		double newScale = 1;
		AffineTransform viewTransform = new AffineTransform();
		// Only unit scrolling zooms. A negative rotation zooms in by 1/0.9 (about 1.11); zero or a
		// positive rotation zooms out by 0.9, always about the pointer.
		if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			if (rotation < 0) {
				newScale = 1.0 / 0.9;
			} else {
				newScale = 0.9;
			}
			zoomAt(newScale * transform.getScaleX(), new Point2D.Double(event.getX(), event.getY()), false);
			repaint();
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		int dx = x - pressX;
		int dy = y - pressY;
		dragged = true;
		if (dragTarget == null) {
			// Rebuilds the transform from the press state rather than accumulating deltas.
			// Starting at translation (10,20) with the press at (100,100), dragging to (130,90)
			// gives (40,10) at the original scale.
			transform.setToTranslation(startX + dx, startY + dy);
			transform.scale(startScale, startScale);
			repaint();
		} else {
			Point2f p = ValueFormatter.toWorld(event.getX(), event.getY(), transform);
			dragTarget.setPosition(p);
			// Built lazily on the first listener and shared by the rest, so nothing is allocated
			// when no listener is registered.
			ViewEvent e = null;
			for (ImagePanelListener l : getViewListeners()) {
				if (e == null) {
					PropertyMap eventProperties = new PropertyMap();
					eventProperties.put(strings[2], this);
					eventProperties.put(strings[3], p);
					eventProperties.put(strings[6], true);
					eventProperties.put(strings[5], dragTarget);
					e = new ViewEvent(eventProperties);
				}
				l.handleViewEvent(e);
			}
			repaint();
		}
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		Point3f elementToMap = new Point3f(0, 0, 0);
		// Selection is recomputed on every move, which is what makes selected valid as the drag
		// target at the next press.
		boolean isSelected = selectAt(event.getX(), event.getY(), elementToMap);
		if (isSelected) {
			repaint();
		}
		updateSelection();
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// A double click moves the first shape to the clicked world position. Consuming the event
		// keeps it from being handled again.
		if (event.getClickCount() == 2 && !event.isConsumed() && !shapes.isEmpty()) {
			Point2f world = ValueFormatter.toWorld(event.getX(), event.getY(), transform);
			shapes.get(0).setPosition(world);
			event.consume();
		}
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		pressX = event.getX();
		pressY = event.getY();
		startX = transform.getTranslateX();
		startY = transform.getTranslateY();
		startScale = transform.getScaleX();
		pressed = true;
		// Whatever mouseMoved last selected becomes the drag target. With no shape under the
		// pointer, the drag pans.
		dragTarget = selected;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		pressed = false;
		Point3f elementToMap = new Point3f(0, 0, 0);
		boolean isSelected = selectAt(event.getX(), event.getY(), elementToMap);
		pressed = false;
		// Selection flags and shape adding apply only to a plain click; after a drag the shapes
		// keep their flags.
		if (!dragged) {
			if (addMode) {
				addShapeAt(event.getX(), event.getY());
				addMode = false;
			}
			for (Annotation shape : shapes) {
				if (shape == selected) {
					shape.setSelected(true);
				} else if (shape.isSelected()) {
					shape.setSelected(false);
				}
			}
		}
		ViewEvent e = null;
		for (ImagePanelListener l : getViewListeners()) {
			if (e == null) {
				Point2f p = ValueFormatter.toWorld(event.getX(), event.getY(), transform);
				PropertyMap eventProperties = new PropertyMap();
				eventProperties.put(strings[7], this);
				eventProperties.put(strings[0], p);
				eventProperties.put(strings[1], dragged);
				e = new ViewEvent(eventProperties);
			}
			l.handleViewEvent(e);
		}
		// Reset after the listeners run, so they see whether this release ended a drag.
		dragged = false;
		repaint();
	}

	/**
	 * Shared by every panel. The static initializer sets it before any constructor runs.
	 */
	private static int[] guard;

	public static void setGuard(int[] g) {
		guard = g;
	}

	public static int[] getGuard() {
		return guard;
	}

	static {
		// Fills the nine-entry strings table that serves as property keys and log text. Each
		// chunk's characters are XORed with the key and a seven-value cycle. The first chunk is
		// five characters long, and each later chunk's length is the character before it. A second
		// source string with its own key is processed after the first.
		String[] a = new String[9];
		int b = 0;
		String str = "\023\001z,)\007\007\034r%:5/\006\020\001f0>5\005\023\001z,)\005\020\006r28";
		int len = str.length();
		int[] g = new int[2];
		int chunkLength = 5;
		setGuard(g);
		int position = -1;
		int key = 5;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] ar = str.substring(position, position + chunkLength).toCharArray();
			int h = 0;
			do {
				int m;
				switch (h % 7) {
				case 0: m = 102; break;
				case 1: m = 107; break;
				case 2: m = 22; break;
				case 3: m = 71; break;
				case 4: m = 88; break;
				case 5: m = 85; break;
				default: m = 78;
				}
				ar[h] = (char) (ar[h] ^ (key ^ m));
				h++;
			} while (h < ar.length);
			a[b++] = new String(ar).intern();
			position += chunkLength;
			if (position < len) {
				// each following chunk is prefixed by its length
				chunkLength = str.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			str = "i\u007f\013KA\010~e\013\\C@\\}\006ix\037IGL\013I\u007f\013KA\011S~s\017_";
			len = str.length();
			chunkLength = 5;
			position = -1;
			key = 124;
			secondPart = true;
		}
		strings = a;
	}

	private static final String[] strings;
}
