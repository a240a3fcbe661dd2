package widgets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * A bar between the buttons of an overlay, in its colour.
 */
public class OverlaySeparator extends Control {

	private static final int WIDTH = 2;
	private static final int HEIGHT = 30;

	Paint paint = Color.BLACK;

	@Override
	public int getWidth() {
		// The 2-pixel bar with 2 pixels of space on each side: 6 wide.
		return visible ? WIDTH + 4 : 0;
	}

	@Override
	public int getHeight() {
		return HEIGHT;
	}

	@Override
	protected void draw(Graphics2D g, int x, int y) {
		g.setPaint(paint);
		// Drawn 2 pixels in from the left and top and 26 tall, leaving 2 below.
		g.fillRect(x + 2, y + 2, WIDTH, HEIGHT - 4);
	}
}
