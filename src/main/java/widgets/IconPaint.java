package widgets;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A button's icon: its picture at the button's size, usable as a paint.
 */
public class IconPaint extends TexturePaint {

	private final BufferedImage image;

	public IconPaint(BufferedImage image) {
		// The anchor is the picture's own size at the origin, so it tiles unscaled from (0, 0).
		super(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
		this.image = image;
	}

	public BufferedImage getIcon() {
		return image;
	}
}
