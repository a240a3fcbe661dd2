/*
 * Mutable record of a named orientation with its candidates, indices, bounds and contours.
 */
package unnamed;

import org.jogamp.vecmath.Vector4d;

import java.util.List;

public class SurfaceGroup {
	public String name;
	public Orientation surface;
	public List<Candidate> items;
	public List<Integer> indices;
	public Bounds owner;
	public List<Vector4d> contours;
}
