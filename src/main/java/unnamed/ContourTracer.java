package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/**
 * Traces the contour lines of a surface given as a height map (an image whose first band is the
 * height; transparent pixels have none): the points where the surface crosses each level, the levels a
 * whole number of an interval apart (see levelInterval), coloured from the surface's picture.
 */
public final class ContourTracer {

	/** The fewest and the most levels a surface is cut at. */
	public static final int MIN_LEVELS = 5;
	public static final int MAX_LEVELS = 50;

	private ContourTracer() {
	}

	/**
	 * The interval of the contour levels between the lowest and the highest height: the largest of
	 * ContourGroup.CONTOUR_INTERVALS that gives at least MIN_LEVELS levels (the smallest where none does).
	 */
	public static double levelInterval(double low, double high) {
		double[] intervals = ContourGroup.CONTOUR_INTERVALS;
		for (double interval : intervals) {
			if ((high - low) / interval >= MIN_LEVELS) {
				return interval;
			}
		}
		return intervals[intervals.length - 1];
	}

	/** The contour levels between the heights: the multiples of the interval above the lowest, up to the highest (at most MAX_LEVELS). */
	public static List<Double> levels(double low, double high) {
		double interval = levelInterval(low, high);
		List<Double> levels = new ArrayList<>();
		for (double level = (Math.floor(low / interval) + 1) * interval; level <= high && levels.size() < MAX_LEVELS; level += interval) {
			levels.add(Math.round(level / interval) * interval);
		}
		return levels;
	}

	/**
	 * The contour points of the height map: on every edge between two pixels with heights on each side of
	 * a level, the point where the height reaches it (pixel (i, j) at x = i * scale, y = (rows - 1 - j) * scale,
	 * z = the height), in the frame where one is given, coloured from the picture (the colour one where it
	 * has none).
	 */
	public static List<Candidate> trace(BufferedImage heights, BufferedImage picture, Orientation frame, double scale) {
		List<Candidate> points = new ArrayList<>();
		int w = heights.getWidth();
		int h = heights.getHeight();
		double[][] z = new double[w][h];
		double low = Double.POSITIVE_INFINITY;
		double high = Double.NEGATIVE_INFINITY;
		Raster raster = heights.getRaster();
		boolean alpha = heights.getColorModel().hasAlpha();
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				z[i][j] = alpha && (heights.getRGB(i, j) >>> 24) == 0 ? Double.NaN : raster.getSampleDouble(i, j, 0);
				if (!Double.isNaN(z[i][j])) {
					low = Math.min(low, z[i][j]);
					high = Math.max(high, z[i][j]);
				}
			}
		}
		if (low > high) {
			return points;
		}
		List<Double> levels = levels(low, high);
		for (int index = 0; index < levels.size(); index++) {
			double level = levels.get(index);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					if (i + 1 < w) {
						cross(points, z, i, j, i + 1, j, level, index, h, scale, frame, picture);
					}
					if (j + 1 < h) {
						cross(points, z, i, j, i, j + 1, level, index, h, scale, frame, picture);
					}
				}
			}
		}
		return points;
	}

	private static void cross(List<Candidate> points, double[][] z, int i0, int j0, int i1, int j1, double level, int index,
			int rows, double scale, Orientation frame, BufferedImage picture) {
		double a = z[i0][j0];
		double b = z[i1][j1];
		if (Double.isNaN(a) || Double.isNaN(b) || a == b || (a - level) * (b - level) > 0 || b == level) {
			return;
		}
		double t = (level - a) / (b - a);
		double i = i0 + t * (i1 - i0);
		double j = j0 + t * (j1 - j0);
		Point3d p = new Point3d(i * scale, (rows - 1 - j) * scale, level);
		if (frame != null) {
			p = frame.transform(p);
		}
		ContourAdapter point = new ContourAdapter();
		point.setPosition((float) p.x, (float) p.y, (float) p.z, index);
		int pi = (int) Math.round(i);
		int pj = (int) Math.round(j);
		if (picture != null && pi < picture.getWidth() && pj < picture.getHeight()) {
			point.setArgb(picture.getRGB(pi, pj));
		}
		points.add(point);
	}
}
