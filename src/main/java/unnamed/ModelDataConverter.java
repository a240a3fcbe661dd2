package unnamed;

import Runtime.PointSource;
import Runtime.Point3;
import Runtime.Transform;
import Runtime.Tuple;
import Runtime.Vector3;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

public class ModelDataConverter {
	private static boolean ready;

	static {
		if (!isNotReady()) {
			setReady(true);
		}
	}

	public static void addVectors(ModelData_VectorfList vectors, Tuple[] vectorArray) {
        for(Tuple vector : vectorArray)
		        vectors.add(toVectorf(vector));
	}

	public static void addPoints(ModelData_PointList points, Point3[] pointArray, Transform transform) {
        boolean ready = isReady();
		Point3 p3 = new Point3();
        for(Point3 source : pointArray) {
			p3.set(source);
			if (transform != null) {
				transform.transform(p3);
			}
			points.add(toPoint(p3));
		}
        if(Counter.getMode() != 0)
            setReady(!ready);
	}

	public static ModelData_Point toPoint(PointSource ps) {
        boolean ready = isReady();

        Point3 v = new Point3(ps.getX(), ps.getY(), ps.getZ());
        ModelData_Point point = new ModelData_Point(v.x, v.y, v.z);
        if(ready)
            Counter.setCount(Counter.getCount()+1);
        return point;
	}

	public static ModelData_Vectorf toVectorf(Tuple v) {
		return new ModelData_Vectorf(v.x, v.y, v.z);
	}

	public static ModelData_Direction toDirection(Vector3 d) {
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
