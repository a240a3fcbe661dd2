package unnamed;

import java.util.List;
import java.util.Map;

/**
 * What growing a surface gives: the plane's frame, the grown cells (by key, the root and the cell
 * under the surface's highest point), their points and bounds (in cell units), the shell meshed from
 * them and the outline found around them.
 */
public class SurfaceResult {

	public Orientation orientation;

	/** The box of the cells in cell units of the frame (z: heights in cell edges). */
	public BoundingBox bounds;

	/** One point a grown cell. */
	public List<GridPoint> points;

	public Shell shell;

	public SurfaceCell root;

	public Map<String, SurfaceCell> cells;

	public SurfaceCell seedCell;

	public double cellSize;

	public short textureMode;

	public BaseFolder folder;

	/** The outline, once found. */
	public RouteNetwork route;
}
