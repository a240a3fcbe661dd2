package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/**
 * Reads what the point store of a folder holds about a shape.
 */
public class FileStore2 {

	/**
	 * The box of the points of the shape's folder index that lie in the shape or within margin of
	 * it; an empty box where the folder has no index or no point lies there.
	 *
	 * @param center the centre of the shape (where the search of the index starts)
	 */
	public static BoundingBox computeBounds(double margin, Component2 shape, Point3d center) {
		BoundingBox box = new BoundingBox();
		BaseFolder folder = shape != null ? shape.getFolder() : null;
		IndexHandle handle = folder != null ? folder.getIndexHandle() : null;
		IndexBase index = handle != null ? handle.getIndex() : null;
		if (index == null) {
			return box;
		}
		List<Column> include = new ArrayList<>();
		include.add(new ExclusionRule(shape, shape.getCoordinates(), ImportMode.ISOLATE, (float) margin));
		List<Candidate> points = new ArrayList<>();
		index.populate(include, Collections.<Column>emptyList(), points, true, IndexBase.PRIORITY_MEDIUM, null, 0);
		box.includeAll(points);
		return box;
	}
}
