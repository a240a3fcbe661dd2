/*
 * Mutable holder of route geometry: points, an X/Y offset, a frame, 2D segments and start/end
 * labels, all null or zero until filled.
 */
package unnamed;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import java.util.List;

public class RouteData
{
	public RouteData()
	{
	}
	
	
	public List<Point3d> points = null;
	public double offsetX = 0.0D;
	public double offsetY = 0.0D;
	public Orientation frame = null;
	public List<Point2f> segments = null;
	public String startLabel = null;
	public String endLabel = null;
}
