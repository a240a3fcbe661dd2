package widgets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;

import unnamed.ViewMouseEvent;
import unnamed.EventType;
import unnamed.Messages;

/**
 * A button of an overlay: its icon (another one while pressed) on a rounded square of its colour.
 */
public class Button extends Control {

	protected final int size;
	protected Paint icon;
	protected Paint pressedIcon;
	protected Color background;
	protected boolean pressed;
	private final int eventMask;

	public Button(IconPaint icon, IconPaint pressedIcon, Color background, Messages message, EventType... events) {
		// The icon's width sets the square's side; a button made without an icon is 30 pixels.
		this.size = icon != null ? icon.getIcon().getWidth() : 30;
		this.icon = icon;
		this.pressedIcon = pressedIcon;
		this.background = background;
		this.message = message;
		// No events give an empty mask; otherwise the first event combines itself with the rest
		// (see EventType.mask).
		this.eventMask = events.length == 0 ? 0 : events[0].mask(java.util.Arrays.copyOfRange(events, 1, events.length));
	}

	/** A button of the size without an icon yet (see Shapes.setIcon). */
	public Button(int size, Messages message) {
		this.size = size;
		this.background = Color.DARK_GRAY;
		this.message = message;
		this.eventMask = 0;
	}

	/** The mouse events the button listens to (see EventType.mask). */
	public int getEventMask() {
		return eventMask;
	}

	/** The button's width; none while it is hidden. */
	@Override
	public int getWidth() {
		// A hidden button takes no room in its overlay's row.
		return visible ? size : 0;
	}

	@Override
	public int getHeight() {
		return size;
	}

	/**
	 * Only a click that the shown, drawn button takes flips its pressed state; a missed click
	 * leaves it.
	 */
	@Override
	public boolean click(int x, int y) {
		boolean taken = super.click(x, y);
		if (taken) {
			pressed = !pressed;
		}
		return taken;
	}

	@Override
	protected void draw(Graphics2D g, int x, int y) {
		if (background != null) {
			g.setColor(background);
			// The background sits one pixel inside the square on each side, e.g. 28 by 28 at (x +
			// 1, y + 1) for a 30-pixel button.
			g.fillRoundRect(x + 1, y + 1, size - 2, size - 2, 6, 6);
		}
		// While pressed without a pressed icon, the normal icon shows.
		Paint p = pressed && pressedIcon != null ? pressedIcon : icon;
		BufferedImage image = Shapes.imageOf(p);
		// Paints other than icons and choices give no picture; then only the background is drawn.
		if (image != null) {
			g.drawImage(image, x, y, size, size, null);
		}
	}

	/** Presses the button as a click would: does its action. */
	public void press() {
		pressed = !pressed;
		if (action != null) {
			// No pixel was clicked, so the action gets (0, 0).
			action.accept(new ViewMouseEvent(0, 0));
		}
	}
}
