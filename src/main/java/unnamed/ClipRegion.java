package unnamed;

import org.jogamp.vecmath.Point3d;

/** A part of space objects are chosen by (the box dragged in a view...): whether a world point lies in it. */
public interface ClipRegion {

	boolean contains(Point3d p);
}
