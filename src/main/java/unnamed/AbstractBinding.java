package unnamed;

import org.jogamp.vecmath.Point3d;

/**
 * Binds the picking of a direction to a slot of a set of slots (see SlotSet): the slot the direction is
 * picked for takes the place of the bound slot while the picking lasts, with the points picked; the end of
 * the picking puts the slots back.
 */
public class AbstractBinding extends SlotSet implements DirectionPickListener {

	private final Slot slot;
	private Point3d start;
	private Point3d end;

	public AbstractBinding(Slot slot) {
		this.slot = slot;
	}

	public Slot getSlot() {
		return slot;
	}

	public Point3d getStart() {
		return start;
	}

	public Point3d getEnd() {
		return end;
	}

	@Override
	public void onTarget(Slot target) {
		// A null target, or the bound slot itself, leaves the slots as they are.
		if (target != null && target != slot) {
			swapSlot(slot, target);
		}
	}

	@Override
	public void onStartPoint(Point3d point) {
		// Copied, so later changes to the caller's point do not move the kept one; a new start
		// drops the end of the previous picking.
		start = point == null ? null : new Point3d(point);
		end = null;
	}

	@Override
	public void onEndPoint(Point3d point) {
		end = point == null ? null : new Point3d(point);
	}

	@Override
	public void onCleared() {
		// The default slots come back, whatever swaps were made.
		slots = Slot.defaultSlots();
		start = null;
		end = null;
	}
}
