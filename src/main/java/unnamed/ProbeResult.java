package unnamed;

import geom.Point3;

public class ProbeResult {
	public Point3 start;
	public Point3 end;
	public ResultSource segment;
	public Shell plane;
	public ConfigSection context;
}
