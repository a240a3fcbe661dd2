package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The principal axes of a set of points: their centre, the unit axes ordered by the spread of the
 * points along them (smallest first) with those spreads, and the index of the axis the points run
 * along (the largest spread; 0 when the points do not run along one line).
 */
public class PrincipalAxes {

    public Point3d center;

    public Vector3d[] axes;

    public double[] spreads;

    public int axisIndex;

    /** Same as axes. */
    public Vector3d[] vectors;

    /** Same as axisIndex. */
    public int index;

    /**
     * The arrays are kept, not copied. vectors is the same array as axes, and index equals
     * axisIndex only as set here; reassigning one field later leaves the other as it was.
     */
    public PrincipalAxes(final Point3d center, final Vector3d[] axes, final double[] spreads, final int axisIndex) {
        this.center = center;
        this.axes = axes;
        this.spreads = spreads;
        this.axisIndex = axisIndex;
        this.vectors = axes;
        this.index = axisIndex;
    }
}
