/*
 * Converts vecmath points and vectors into cadex model data objects, appending whole arrays to
 * cadex lists. A static ready flag decides whether each toPoint call adds one to Counter's count.
 * addPoints converts points through toPoint and, when Counter's mode is nonzero, flips that flag
 * afterwards.
 */
package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector3d;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

public class ModelDataConverter {
	private static boolean ready;

	static {
		// The flag starts false, so isNotReady is true and the flag is set true at class load.
		if (!isNotReady()) {
			setReady(true);
		}
	}

	public static void addVectors(ModelData_VectorfList vectors, Vector3f[] vectorArray) {
        for(Vector3f vector : vectorArray)
		        vectors.add(toVectorf(vector));
	}

	public static void addPoints(ModelData_PointList points, Point3d[] pointArray, Transform3D transform) {
        boolean ready = isReady();
		// One scratch point is reused so the in-place transform never changes the caller's source
		// points.
		Point3d p3 = new Point3d();
        for(Point3d source : pointArray) {
			p3.set(source);
			if (transform != null) {
				transform.transform(p3);
			}
			points.add(toPoint(p3));
		}
        // Inverts the flag as read on entry, so counting alternates between calls.
        if(Counter.getMode() != 0)
            setReady(!ready);
	}

	public static ModelData_Point toPoint(Tuple3d ps) {
        boolean ready = isReady();

        Point3d v = new Point3d(ps.getX(), ps.getY(), ps.getZ());
        ModelData_Point point = new ModelData_Point(v.x, v.y, v.z);
        // The count grows only while the flag is set.
        if(ready)
            Counter.setCount(Counter.getCount()+1);
        return point;
	}

	public static ModelData_Vectorf toVectorf(Vector3f v) {
		return new ModelData_Vectorf(v.x, v.y, v.z);
	}

	public static ModelData_Direction toDirection(Vector3d d) {
		return new ModelData_Direction(d.x, d.y, d.z);
	}

	public static void setReady(boolean ready) {
		ModelDataConverter.ready = ready;
	}

	public static boolean isReady() {
		return ready;
	}

	public static boolean isNotReady() {
		if (isReady())
            return false;
		return true;
	}
}
