/*
 * Mutable holder for a start point, end point, segment, shell and section.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

public class ProbeResult {
	public Point3d start;
	public Point3d end;
	public ResultSource segment;
	public Shell plane;
	public ConfigSection context;
}
