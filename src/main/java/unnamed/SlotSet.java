/*
 * Holds an array of Slot values, starting from Slot.defaultSlots(), that can be rearranged by
 * swapping.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class SlotSet {
	protected Slot[] slots;

	public SlotSet() {
		slots = Slot.defaultSlots();
	}


	public Slot[] getSlots() {
		return slots;
	}

	public Slot getSlot(int slotIndex) {
		return slots[slotIndex];
	}


	/**
	 * Looks up by which's ordinal position, so after swaps the result may be a different slot.
	 */
	public Slot getSlot(Slot which) {
		return slots[which.ordinal()];
	}


	public int swapSlot(Slot which, Slot with) {
		return swapSlotAt(which.ordinal(), with);
	}

	/**
	 * with must already be in the array. It moves to slotIndex, the displaced slot takes with's
	 * old position, and that position is returned.
	 */
	public int swapSlotAt(int slotIndex, Slot with) {
		List<Slot> slotList = Arrays.asList(slots);
		int swapSlotIndex = slotList.indexOf(with);
		Slot swapSlot = slots[slotIndex];
		slots[slotIndex] = with;
		slots[swapSlotIndex] = swapSlot;
		return swapSlotIndex;
	}
}
