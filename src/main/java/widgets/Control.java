package widgets;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.function.Consumer;

import unnamed.ViewMouseEvent;
import unnamed.Messages;

/**
 * A part of an overlay drawn over a view (see Overlay): its size, whether it shows, its tool tip and
 * what a click on it does.
 */
public abstract class Control {

	protected boolean visible = true;
	protected Messages message;
	protected Consumer<ViewMouseEvent> action;
	/** Where the control was last drawn, in the view's pixels; null before it was drawn. */
	protected Rectangle drawnAt;

	public abstract int getWidth();

	public abstract int getHeight();

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setAction(Consumer<ViewMouseEvent> action) {
		this.action = action;
	}

	public void setMessage(Messages message) {
		this.message = message;
	}

	public Messages getMessage() {
		return message;
	}

	/** Draws the control with its top left corner at (x, y). */
	public void paint(Graphics2D g, int x, int y) {
		// Recorded before drawing so that click tests the same rectangle; a hidden control is 0
		// wide, so its rectangle holds no pixel.
		drawnAt = new Rectangle(x, y, getWidth(), getHeight());
		draw(g, x, y);
	}

	protected abstract void draw(Graphics2D g, int x, int y);

	/**
	 * A click at the pixel of the view: a shown control where it was drawn takes it and does its action.
	 *
	 * @return whether the control took the click
	 */
	public boolean click(int x, int y) {
		// The visible test is needed because drawnAt stays from the last paint after the control
		// is hidden.
		if (!visible || drawnAt == null || !drawnAt.contains(x, y)) {
			return false;
		}
		// The action is optional; the click counts as taken even without one.
		if (action != null) {
			action.accept(new ViewMouseEvent(x, y));
		}
		return true;
	}
}
