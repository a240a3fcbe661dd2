package unnamed;

import java.util.Iterator;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * The points of a scan made ready to draw (see PointCloudNode): their geometry with their colours
 * (white where they have none, or all in grey mode), the box around them, the level of detail they were read at and the index they came from.
 */
public class PointGeometryData {

	public final BoundingBox bounds = new BoundingBox();
	public final int level;
	public final Geometry geometry;
	private final PointIndexNode source;
	private final int count;

	public PointGeometryData(Stream<Candidate> points, int count, PointIndexNode source, boolean grey, boolean withNormals, int level) {
		this.level = level;
		this.source = source;
		PointArray array = null;
		int n = 0;
		if (count > 0) {
			// A count of zero or less leaves the geometry null, so isValid is false.
			array = new PointArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
			Iterator<Candidate> it = points.iterator();
			// The stream may yield fewer points than count; stopping at count keeps indices within
			// the array.
			while (it.hasNext() && n < count) {
				Candidate c = it.next();
				Point3d p = c.toPoint();
				array.setCoordinate(n, p);
				int rgb = grey ? 0 : c.getRgb();
				// An rgb of 0 is drawn white. For example 0xFF8000 gives (1, 0.502, 0).
				array.setColor(n, rgb == 0 ? new Color3f(1f, 1f, 1f)
						: new Color3f(((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f));
				bounds.include(p);
				n++;
			}
			// Only the points actually read are drawn when the stream ran short.
			array.setValidVertexCount(n);
		}
		this.count = n;
		this.geometry = array;
	}

	/** Whether there is anything to draw. */
	public boolean isValid() {
		return count > 0 && geometry != null;
	}

	public int getCount() {
		return count;
	}

	/** The name the drawn points are known by: the level they were read at. */
	public String getName() {
		return "points@" + level;
	}

	public PointIndexNode getSource() {
		return source;
	}
}
