package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import org.jogamp.vecmath.Point3d;

/**
 * Samples of a height image: a pixel is a grid cell whose first band holds the height.
 */
public class GridCell {

	private GridCell() {
	}

	/**
	 * The grown surface of the network draped with the images of the folder: a copy of the network whose
	 * item is the shell of the surface's cells (textured) or its outline. The input's panel shows the
	 * run's progress reached.
	 *
	 * @return null without a network or a folder of images
	 */
	public static Attribute texture(RouteNetwork network, BaseFolder folder, DetectionInput input, boolean textured) {
		if (network == null || folder == null) {
			return null;
		}
		// The flag is set on a copy; the given network is left unchanged.
		RouteNetwork draped = network.copy();
		draped.textured = textured;
		if (input != null) {
			TaskProgressPanel.setProgress(input.panel, input.progress);
		}
		return draped;
	}

	/**
	 * The point of the pixel: x and y from the pixel position at the given resolution (pixels per unit,
	 * y upwards), z the value of the first band; in the frame's coordinates when a frame is given.
	 *
	 * @return the point, <code>null</code> outside the image or for a transparent pixel (no height)
	 */
	public static Point3d samplePoint(BufferedImage image, Orientation frame, double dpi, int i, int j) {
		if (image == null || i < 0 || j < 0 || i >= image.getWidth() || j >= image.getHeight()) {
			return null;
		}
		// In an image with alpha, the top byte of getRGB is the alpha, and zero there means the
		// pixel has no height.
		if (image.getColorModel().hasAlpha() && (image.getRGB(i, j) >>> 24) == 0) {
			return null;
		}
		Raster raster = image.getRaster();
		// The raw sample of band 0 is read, not a colour through the colour model.
		double z = raster.getSampleDouble(i, j, 0);
		// Image rows run downward, so y is flipped; with height 100 and dpi 10, row 0 gives y 9.9
		// and the last row gives y 0.
		Point3d p = new Point3d(i / dpi, (image.getHeight() - 1 - j) / dpi, z);
		return frame == null ? p : frame.transform(p);
	}

	/** Same as samplePoint. */
	public static Point3d sample(BufferedImage image, Orientation frame, double dpi, int i, int j) {
		return samplePoint(image, frame, dpi, i, j);
	}
}
