package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Locale;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/**
 * Draws the handles and labels of shapes over a view: a scene point is shown at the pixel the
 * camera (CameraCanvas) maps it to.
 */
public final class DrawUtil {

	private DrawUtil() {
	}

	/**
	 * Draws a handle of the given size (pixels) at the point: a dot, or a ring for Marker.RING; filled
	 * with fill and outlined with border as asked.
	 */
	public static void drawHandle(Point3d point, int size, CameraCanvas constraint, Graphics2D g, Color fill, Color border,
			boolean filled, boolean outlined, Marker marker) {
		if (point == null || constraint == null || g == null) {
			return;
		}
		// A point the camera cannot map gives null, and nothing is drawn.
		Point2d s = constraint.toScreen(point);
		if (s == null) {
			return;
		}
		// The shape is centred on the pixel: size 10 at x 100 spans 95 to 105.
		Ellipse2D shape = new Ellipse2D.Double(s.x - 0.5 * size, s.y - 0.5 * size, size, size);
		// A ring is never filled, and it is outlined even when outlined is false, provided a
		// border colour is given.
		if (filled && marker != Marker.RING && fill != null) {
			g.setColor(fill);
			g.fill(shape);
		}
		if ((outlined || marker == Marker.RING) && border != null) {
			g.setColor(border);
			g.draw(shape);
		}
	}

	/** The point (moved by the transform, when given) as "x, y, z" with three decimals and the units. */
	public static String formatCoordinates(Point3d point, Transform3D transform, String units) {
		// Copied so the caller's point is not moved; Locale.US keeps a dot as the decimal mark.
		Point3d p = new Point3d(point);
		if (transform != null) {
			transform.transform(p);
		}
		String text = String.format(Locale.US, "%.3f, %.3f, %.3f", p.x, p.y, p.z);
		return units == null || units.isEmpty() ? text : text + " " + units;
	}

	/**
	 * Writes the text beside the point: above it (else below), centred on it (else to its right),
	 * moved by (dx, dy) pixels, in the colours and font given (the graphics' own for null), on a
	 * filled box with the padding when boxed.
	 */
	public static void drawLabel(Point3d point, String text, boolean above, boolean centered, Color foreground,
			Color background, int dx, int dy, int padding, Font font, CameraCanvas constraint, Graphics2D g, boolean boxed) {
		if (point == null || text == null || constraint == null || g == null) {
			return;
		}
		Point2d s = constraint.toScreen(point);
		if (s == null) {
			return;
		}
		if (font != null) {
			// The font stays set on g after the call.
			g.setFont(font);
		}
		FontMetrics metrics = g.getFontMetrics();
		int width = metrics.stringWidth(text);
		int x = (int) Math.round(s.x) + dx + (centered ? -width / 2 : padding);
		// y is the text's baseline: above puts it padding pixels over the point; below puts the
		// text's top padding pixels under it.
		int y = (int) Math.round(s.y) + dy + (above ? -padding : padding + metrics.getAscent());
		if (boxed) {
			g.setColor(background != null ? background : Color.WHITE);
			// The box starts ascent plus padding above the baseline: with ascent 10, height 13 and
			// padding 2 it starts 12 pixels up and is 17 high.
			g.fillRect(x - padding, y - metrics.getAscent() - padding, width + 2 * padding,
					metrics.getHeight() + 2 * padding);
		}
		g.setColor(foreground != null ? foreground : Color.BLACK);
		g.drawString(text, x, y);
	}
}
