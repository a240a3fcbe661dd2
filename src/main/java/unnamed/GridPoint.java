package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * One cell of a surface grown on a grid in a plane's frame: its column and row (the cell (i, j) spans
 * (i - 1/2 .. i + 1/2, j - 1/2 .. j + 1/2) cell edges around the frame's origin), the height of the
 * surface at the cell's centre above the plane, and that centre in the world.
 */
public class GridPoint {

	public final short column;

	public final short row;

	public final double height;

	public final Point3d position;

	public GridPoint(short column, short row, double height, Point3d position) {
		this.column = column;
		this.row = row;
		this.height = height;
		this.position = position;
	}

	/** The column and row of the cell of the frame's grid (cell edge cellSize) that holds the point. */
	public static short[] cellIndex(double x, double y, double z, Orientation frame, double cellSize) {
		double lx = frame.localX(x, y, z);
		double ly = frame.localY(x, y, z);
		return new short[] { (short) Math.round(lx / cellSize), (short) Math.round(ly / cellSize) };
	}
}
