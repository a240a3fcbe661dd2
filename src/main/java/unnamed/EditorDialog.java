package unnamed;

import annotations.EventHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point3d;

/**
 * The design pane of a project page: the page drawn as a 2D plan, seen from above. The plan image
 * of the page (its image path) lies under the page's items, each drawn as a marker at its origin
 * (x to the right, y up) with its name. A click selects an item, a double click asks the host to
 * open a point of view window on it. The viewport says which point of the plan lies in the middle
 * of the pane and at what scale (pixels per unit).
 */
public class EditorDialog extends AudioDevice implements ModelChangeListener, HostListener {
    private static final long serialVersionUID = 1L;
    /**
     * Marker radius in pixels. A click hits within MARKER + 2, and fit leaves 4 * MARKER of
     * margin.
     */
    private static final int MARKER = 6;

    private final EventBus bus;
    private final ViewMode viewMode;
    private final String title;
    private final Viewport viewport = new Viewport();
    private String viewId;
    private String viewType;
    private boolean autoLayout = false;
    private boolean active = true;
    private DataFile node;
    private int selection = -1;
    private Path loadedImagePath;
    private BufferedImage image;

    public EditorDialog(EventBus bus, ViewMode viewMode, String title) {
        this.bus = bus;
        this.viewMode = viewMode;
        this.title = title;
        setBackground(Color.WHITE);
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A locked pane ignores clicks, so the selection stays as it is.
                if (locked) {
                    return;
                }
                int index = itemAt(e.getPoint());
                setSelection(index);
                if (index >= 0 && e.getClickCount() == 2 && !readOnly && EditorDialog.this.bus != null) {
                    // itemAt gives -1 while no page is shown, so node is set whenever index is 0
                    // or more.
                    EditorDialog.this.bus.perform(ActionKind.CREATE_POV_WINDOW, node.getItems().get(index));
                }
            }
        });
    }

    /** Where the pane's middle lies on the plan and at what scale it is drawn. */
    public static class Viewport {
        private final Point3d center = new Point3d();
        private double scale = 1.0;

        /** Back to the origin at scale 1. */
        public void reset() {
            center.set(0, 0, 0);
            scale = 1.0;
        }

        /** The point in the middle of the pane, into the given point (a new one when null). */
        public Point3d getCenter(Point3d out) {
            // The center is copied out, so callers cannot move it through the returned point.
            Point3d p = out != null ? out : new Point3d();
            p.set(center);
            return p;
        }

        public void setCenter(Point3d point) {
            center.set(point);
        }

        public double getScale() {
            return scale;
        }

        public void setScale(double scale) {
            // Zero, negative, infinite and NaN scales are ignored (NaN fails scale > 0), and the
            // last good scale is kept.
            if (scale > 0 && !Double.isInfinite(scale)) {
                this.scale = scale;
            }
        }

        /** The scale as a factor (pixels per unit). */
        public float getFactor() {
            return (float) scale;
        }

        /** Starts the viewport: at the origin at scale 1. */
        public void initialize() {
            reset();
        }
    }

    public Viewport getViewport() {
        return viewport;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public String getTitle() {
        return title;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }


    /** With auto layout, a page shown is fitted into the pane. */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public boolean isAutoLayout() {
        return autoLayout;
    }

    /** An inactive pane (its window hidden) does not follow the model's changes. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            repaint();
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Shows the page's design; the focal point (in the site's coordinates unless a converter from the
     * scene is given) comes into the middle, else with auto layout the page is fitted into the pane.
     */
    public void display(DataFile page, Point3d focalPoint, SiteCoordinateSystem converter) {
        this.node = page;
        // A new page starts with no selection; a focal point takes precedence over auto layout.
        this.selection = -1;
        if (focalPoint != null) {
            focusOn(focalPoint, converter, 0.0);
        } else if (autoLayout) {
            fit();
        }
        repaint();
    }

    public DataFile getDisplayedNode() {
        return node;
    }

    public DataFile getDataFile() {
        return node;
    }

    /** The display settings of the page shown; null while none is. */
    public DisplaySettings getDisplaySettings() {
        return node != null ? node.getDisplaySettings() : null;
    }

    public void clearDisplay() {
        node = null;
        selection = -1;
        image = null;
        loadedImagePath = null;
        repaint();
    }

    /** The page's file is closed: the pane shows nothing when it showed that page. */
    public void closeFile(DataFile file) {
        if (file != null && file == node) {
            clearDisplay();
        }
    }

    /** Brings the point into the middle; a distance above 0 scales the pane to show that far around it. */
    public void focusOn(Point3d point, SiteCoordinateSystem converter, double distance) {
        Point3d p = converter != null ? converter.convert(point, false) : new Point3d(point);
        viewport.setCenter(p);
        int size = Math.min(getWidth(), getHeight());
        if (distance > 0 && size > 0) {
            // The shorter side shows distance on each side of the point: side 400 and distance 50
            // give 4 pixels per unit.
            viewport.setScale(size / (2.0 * distance));
        }
        repaint();
    }

    /** Puts the viewport back as it was saved. */
    public void restoreView(Point3d center, SiteCoordinateSystem converter, float scale) {
        // A saved scale that is not positive leaves the current scale.
        viewport.setCenter(converter != null ? converter.convert(center, false) : center);
        viewport.setScale(scale);
        repaint();
    }

    public double getScale() {
        return viewport.getScale();
    }

    /** Selects the item of that index (-1: none). */
    public void setSelection(int index) {
        // An index out of range, or no page, selects nothing (-1).
        this.selection = node == null || index < 0 || index >= node.getItems().size() ? -1 : index;
        repaint();
    }

    public int getSelection() {
        return selection;
    }

    /** Fits the page's items into the pane. */
    public void fit() {
        List<Item> items = node != null ? node.getItems() : java.util.Collections.<Item>emptyList();
        if (items.isEmpty()) {
            viewport.reset();
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Item item : items) {
            Point3d o = item.getOrigin();
            minX = Math.min(minX, o.x);
            maxX = Math.max(maxX, o.x);
            minY = Math.min(minY, o.y);
            maxY = Math.max(maxY, o.y);
        }
        // The middle of the items' bounding box in x and y; z is dropped.
        viewport.setCenter(new Point3d((minX + maxX) / 2, (minY + maxY) / 2, 0));
        double extent = Math.max(maxX - minX, maxY - minY);
        int size = Math.min(getWidth(), getHeight());
        if (extent > 0 && size > 0) {
            // This leaves 2 * MARKER on each side: side 424 and extent 100 give 4 pixels per unit.
            // A single item (extent 0), or a pane under 4 * MARKER pixels, leaves the scale as it
            // was.
            viewport.setScale((size - 4 * MARKER) / extent);
        }
    }

    /** Where the plan's point lies in the pane. */
    public Point toScreen(Point3d p) {
        Point3d c = viewport.getCenter(null);
        double s = viewport.getScale();
        // y is flipped because plan y points up: in a 200 by 100 pane centred on (0, 0) at scale
        // 2, the point (10, 5) lands at (120, 40).
        return new Point((int) Math.round(getWidth() / 2.0 + (p.x - c.x) * s), (int) Math.round(getHeight() / 2.0 - (p.y - c.y) * s));
    }

    /** The index of the item whose marker is at the pane's point; -1 for none. */
    public int itemAt(Point point) {
        if (node == null) {
            return -1;
        }
        List<Item> items = node.getItems();
        // The search runs from the last item, which is drawn last and so lies on top.
        for (int i = items.size() - 1; i >= 0; i--) {
            Point p = toScreen(items.get(i).getOrigin());
            if (p.distance(point) <= MARKER + 2) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (node == null) {
            return;
        }
        // Drawn on a copy so the hints and stroke do not stay on the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        BufferedImage plan = getPlanImage();
        if (plan != null) {
            // the image's pixels are plan units, its lower left corner at the origin
            Point corner = toScreen(new Point3d(0, plan.getHeight(), 0));
            double s = viewport.getScale();
            // The image scales with the plan: at scale 2, a 100 by 50 image covers 200 by 100 pane
            // pixels.
            g2.drawImage(plan, corner.x, corner.y, (int) Math.round(plan.getWidth() * s), (int) Math.round(plan.getHeight() * s), null);
        }
        List<Item> items = node.getItems();
        g2.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            Point p = toScreen(item.getOrigin());
            g2.setColor(i == selection ? Color.RED : Color.BLUE);
            g2.fillOval(p.x - MARKER, p.y - MARKER, 2 * MARKER, 2 * MARKER);
            g2.setColor(Color.BLACK);
            g2.drawString(item.getName(), p.x + MARKER + 2, p.y - MARKER);
        }
        paintTexts(g2);
        g2.dispose();
    }

    private BufferedImage getPlanImage() {
        Path path = node.getImagePath();
        if (path == null) {
            return null;
        }
        // Each path is read only once; a missing or unreadable image stays null until the path
        // changes, with no retry.
        if (!path.equals(loadedImagePath)) {
            loadedImagePath = path;
            image = null;
            try {
                if (Files.isRegularFile(path)) {
                    image = ImageIO.read(path.toFile());
                }
            } catch (IOException e) {
                Log.logger.error("Cannot read the plan " + path + ": " + e.getMessage());
            }
        }
        return image;
    }

    @Override
    public void onModelChanged(ModelChangeEvent event) {
        // An inactive pane skips repaints; setActive(true) repaints to catch up.
        if (active) {
            repaint();
        }
    }

    /**
     * A page view asks for a page to be shown (a link followed): the view whose design pane this is
     * shows it, and the page's listeners are told it was opened.
     */
    @EventHandler
    public void onApply(ShowPageRequest kind, ExportOptions options) {
        // Only the pane of the view named as the source handles the request; other panes ignore
        // it.
        if (kind != ShowPageRequest.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL || options.source == null || options.source.getDesignPane() != this) {
            return;
        }
        // The fallback system wins over the filter when both are set.
        SiteCoordinateSystem site = options.fallback != null ? options.fallback : options.filter;
        options.source.showNode(site, options.format, options.metadata);
        Application.getInstance().fireNodeOpened(options.format);
        bus.firePageOpened(options.format);
    }
    // ------------------------------------------------------------------ as the pane of a site editor panel

    private boolean locked;
    private boolean readOnly;
    private AudioDevice document;
    private String titleText;
    private String statusText;
    private boolean statusVisible;

    /** A locked pane keeps its selection: clicks select nothing. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A read-only pane opens no point of view window on a double click. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The viewport: how the plan is placed in the pane. */
    public Viewport getTransform() {
        return viewport;
    }

    /** Same as getTransform: the viewport, which the pane is moved through. */
    public Viewport getController() {
        return viewport;
    }

    /** Shows the page (see display). */
    public void load(DataFile page, Point3d focalPoint, SiteCoordinateSystem converter) {
        display(page, focalPoint, converter);
    }

    /** Shows the page (see display): the page is the pane's selection. */
    public void setSelection(DataFile page) {
        display(page, null, null);
    }

    /**
     * Brings the point (in the site's coordinates unless a converter from the scene is given) into the
     * middle, at the scale that shows an area of the given width and height in the pane.
     */
    public void drawScaled(Point3d point, SiteCoordinateSystem converter, float width, float height) {
        viewport.setCenter(converter != null ? converter.convert(point, false) : new Point3d(point));
        if (width > 0 && height > 0 && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio is used so the whole area fits: a 400 by 300 pane and a 100 by 50
            // area give 4.
            viewport.setScale(Math.min(getWidth() / (double) width, getHeight() / (double) height));
        }
        repaint();
    }

    /** The view whose document the pane shows (the site's view); null for none. */
    public void setDocument(AudioDevice document) {
        this.document = document;
    }

    public AudioDevice getDocumentView() {
        return document;
    }

    /** The text shown over the plan, at its top. */
    public void setTitleText(String text) {
        this.titleText = text;
        repaint();
    }

    /** The text shown at the bottom of the pane while the status is visible. */
    public void setStatusText(String text) {
        this.statusText = text;
        repaint();
    }

    public void setStatusVisible(boolean visible) {
        this.statusVisible = visible;
        repaint();
    }

    /** Back to the whole page: the page's items fitted into the pane. */
    public void resetView() {
        // The reset stands when there are no items or fit cannot scale.
        viewport.reset();
        fit();
        repaint();
    }

    /** Brings the point of the plan into the middle at the scale; false when the pane was there already. */
    public boolean centerOn(double x, double y, double scale) {
        Point3d center = viewport.getCenter(null);
        // Compared exactly: only the very same center and scale count as no change.
        if (center.x == x && center.y == y && viewport.getScale() == scale) {
            return false;
        }
        viewport.setCenter(new Point3d(x, y, 0.0));
        viewport.setScale(scale);
        repaint();
        return true;
    }

    /** Lays the pane out and draws it again. */
    public void updateView() {
        revalidate();
        repaint();
    }

    /** Draws the pane again. */
    public void repaintView() {
        repaint();
    }

    /** The display settings the page is drawn with (see getDisplaySettings). */
    public DisplaySettings getRenderOptions() {
        return getDisplaySettings();
    }

    private void paintTexts(Graphics2D g2) {
        g2.setColor(Color.BLACK);
        if (titleText != null && !titleText.isEmpty()) {
            // The title's baseline is its ascent plus 2 pixels from the top, in the graphics'
            // current font.
            g2.drawString(titleText, 4, g2.getFontMetrics().getAscent() + 2);
        }
        if (statusVisible && statusText != null && !statusText.isEmpty()) {
            // The status sits its descent plus 2 pixels above the bottom, so descenders stay
            // inside the pane.
            g2.drawString(statusText, 4, getHeight() - g2.getFontMetrics().getDescent() - 2);
        }
    }
}
