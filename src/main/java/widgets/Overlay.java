package widgets;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioDevice;
import unnamed.ViewKind;
import unnamed.ViewOverlay;

/**
 * A bar of controls drawn over a view (its owner): the controls side by side on a rounded box of its
 * fill (the hover fill under the mouse, the dim fill while disabled). An overlay may hold others.
 */
public abstract class Overlay extends Control implements ViewOverlay {

	protected final AudioDevice owner;
	/** The controls, left to right. */
	protected final List<Control> cache = new ArrayList<>();
	protected Paint fill;
	protected Paint hoverFill;
	protected Paint dimFill;
	protected int style;

	protected Overlay(AudioDevice owner) {
		this.owner = owner;
	}

	public AudioDevice getOwner() {
		return owner;
	}

	public void add(Control control) {
		cache.add(control);
	}

	public List<Control> getControls() {
		return cache;
	}

	/** Whether the overlay's box can be selected (dragged) as a whole. */
	protected abstract boolean isSelectable();

	/** The mouse events the overlay listens to (see EventType.mask). */
	protected abstract int getEventMask();

	/** Where the overlay shows in a view of the size. */
	public abstract RoundRectangle2D getBounds(Dimension size);

	/** The width of the shown controls side by side; none while the overlay is hidden. */
	@Override
	public int getWidth() {
		// Only the width drops to zero when hidden; getHeight still gives the tallest shown
		// control.
		if (!visible) {
			return 0;
		}
		int w = 0;
		for (Control c : cache) {
			if (c.isVisible()) {
				w += c.getWidth();
			}
		}
		return w;
	}

	@Override
	public int getHeight() {
		int h = 0;
		for (Control c : cache) {
			if (c.isVisible()) {
				// The tallest shown control, or 0 with none shown.
				h = Math.max(h, c.getHeight());
			}
		}
		return h;
	}

	@Override
	protected void draw(Graphics2D g, int x, int y) {
		if (fill != null) {
			g.setPaint(fill);
			// The box spans the controls' total width and the tallest height, with 10-pixel
			// corners.
			g.fill(new RoundRectangle2D.Double(x, y, getWidth(), getHeight(), 10, 10));
		}
		int at = x;
		for (Control c : cache) {
			if (c.isVisible()) {
				// Each control records where it was drawn, which its click then tests.
				c.paint(g, at, y);
				// The next control starts right after this one.
				at += c.getWidth();
			}
		}
	}

	@Override
	public boolean click(int x, int y) {
		if (!visible || drawnAt == null || !drawnAt.contains(x, y)) {
			return false;
		}
		// Controls get the click first, left to right; the first to take it wins.
		for (Control c : cache) {
			if (c.click(x, y)) {
				return true;
			}
		}
		// Only with an action of its own does the overlay take a click no control took;
		// super.click repeats the bounds test and runs that action.
		return action != null && super.click(x, y);
	}

	/** Shown over the owner's view while visible. */
	@Override
	public boolean accepts(AudioDevice view) {
		// The very same view object, not an equal one.
		return visible && view == owner;
	}

	/** Draws the overlay where its bounds put it in the view. */
	@Override
	public boolean paint(Graphics2D g, ViewKind context, AudioDevice view) {
		if (!accepts(view)) {
			return false;
		}
		RoundRectangle2D box = getBounds(view.getSize());
		// The box's corner is cut to whole pixels.
		paint(g, (int) box.getX(), (int) box.getY());
		return true;
	}

	/** Shows the last button added pressed (checked) or not; gives the overlay. */
	public Overlay setChecked(boolean checked) {
		// Searched from the end, so the last button added is set and separators after it are
		// skipped; with no button nothing changes. The button's action is not run.
		for (int i = cache.size() - 1; i >= 0; i--) {
			if (cache.get(i) instanceof Button) {
				((Button) cache.get(i)).pressed = checked;
				break;
			}
		}
		return this;
	}
}
