package widgets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * Makes and sets the paints of the overlays' controls: icons read from the program's pictures, and
 * paints that choose between two as a test says.
 */
public final class Shapes {

	private Shapes() {
	}

	/**
	 * The picture at the path (a resource of the program, else a file) as an icon of the size; a blank
	 * icon where there is no such picture. The owner is the control or view the icon is for.
	 */
	public static IconPaint icon(Path path, int size, Object owner) {
		BufferedImage image = read(path);
		// Always size by size with alpha, so a missing picture gives a transparent square rather
		// than null.
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		if (image != null) {
			Graphics2D g = icon.createGraphics();
			// Bilinear interpolation smooths the picture as it is scaled.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Stretched to a square whatever the picture's proportions.
			g.drawImage(image, 0, 0, size, size, null);
			g.dispose();
		}
		return new IconPaint(icon);
	}

	private static BufferedImage read(Path path) {
		// Class-loader resource names use '/', so backslash separators are turned round.
		String name = path.toString().replace('\\', '/');
		// The resource is tried first, so a picture in the program wins over a file at the same
		// path.
		try (InputStream in = Shapes.class.getClassLoader().getResourceAsStream(name)) {
			if (in != null) {
				// ImageIO.read gives null for a format it cannot read, which also ends as a blank
				// icon.
				return ImageIO.read(in);
			}
			if (Files.isRegularFile(path)) {
				return ImageIO.read(path.toFile());
			}
		} catch (IOException e) {
			// A read failure is only logged; the caller still gets a blank icon.
			Log.logger.warn("Cannot read the icon " + name + ": " + e.getMessage());
		}
		return null;
	}

	/** A paint that is the first one while the test holds, else the second one. */
	public static Paint choose(Paint ifTrue, Paint ifFalse, BooleanSupplier test) {
		// The test is asked each time the paint is used, not once here.
		return new Choice(ifTrue, ifFalse, test);
	}

	public static void setIcon(Button button, Paint icon) {
		button.icon = icon;
	}

	public static void setPressedIcon(Button button, Paint icon) {
		button.pressedIcon = icon;
	}

	public static void setColor(OverlaySeparator fill, Color color) {
		fill.paint = color;
	}

	/** The picture a paint shows now: an icon's, or that of the paint a choice stands for; null for others. */
	static BufferedImage imageOf(Paint paint) {
		// Only one level is unwrapped: a choice that picks another choice gives null.
		Paint p = paint instanceof Choice ? ((Choice) paint).current() : paint;
		return p instanceof IconPaint ? ((IconPaint) p).getIcon() : null;
	}

	private static final class Choice implements Paint {
		private final Paint ifTrue;
		private final Paint ifFalse;
		private final BooleanSupplier test;

		Choice(Paint ifTrue, Paint ifFalse, BooleanSupplier test) {
			this.ifTrue = ifTrue;
			this.ifFalse = ifFalse;
			this.test = test;
		}

		Paint current() {
			// Asked on every call, so the picked paint, and with it the transparency, may change
			// between calls.
			return test.getAsBoolean() ? ifTrue : ifFalse;
		}

		@Override
		public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform,
				RenderingHints hints) {
			// Delegating per call lets the area follow the test without a new paint being set.
			return current().createContext(cm, deviceBounds, userBounds, xform, hints);
		}

		@Override
		public int getTransparency() {
			return current().getTransparency();
		}
	}
}
