package unnamed;

import java.util.List;

public class RouteData
{
	public RouteData()
	{
	}
	
	
	public List<Geometry2.ElementKey> points = null;
	public double offsetX = 0.0D;
	public double offsetY = 0.0D;
	public Orientation frame = null;
	public List<Geometry2.Outline> segments = null;
	public String startLabel = null;
	public String endLabel = null;
}
