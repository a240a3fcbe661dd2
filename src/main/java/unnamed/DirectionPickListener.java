package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * Follows the picking of a direction in a direction panel (see DirectionPickPanel): the slot it is picked for, its
 * first and last point, and the end of the picking.
 */
public interface DirectionPickListener {

	/**
	 * onTarget and onStartPoint come together after a drag's first point, onEndPoint for each
	 * hovered point, onCleared when the request is cleared.
	 */
	void onTarget(Slot target);

	void onStartPoint(Point3d point);

	void onEndPoint(Point3d point);

	void onCleared();
}
