package unnamed;

import java.util.ArrayList;

import org.jogamp.vecmath.Point3f;

/**
 * A chain of points; a closed chain repeats its first point at its end.
 */
public class Polyline extends ArrayList<Point3f> {

	private static final long serialVersionUID = 1L;

	public Polyline() {
		super();
	}
}
