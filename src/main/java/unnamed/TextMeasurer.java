/*
 * Captures the font and render context once, at construction, so later font changes on the
 * Graphics2D do not affect measurements.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Measures strings with the font and render context of a graphics object.
 */

public class TextMeasurer {

	private Font font;
	private FontRenderContext fontRenderContext;

	public TextMeasurer(Graphics2D graphics) {
		this.font = graphics.getFont();
		this.fontRenderContext = graphics.getFontRenderContext();
	}

	private Rectangle2D getBounds(String s) {
		return this.font.getStringBounds(s, this.fontRenderContext);
	}

	public double getWidth2(String s) {
		// Width and height each call getBounds, so measuring both computes the string bounds
		// twice.
		return this.getBounds(s).getWidth();
	}

	public double getHeight2(String s) {
		return this.getBounds(s).getHeight();
	}

}
