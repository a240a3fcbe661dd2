/*
 * Keeps a pickable only if it is a geometric component that accepts the device given at
 * construction.
 */
package unnamed;

import java.util.function.Predicate;

class PickFilter implements Predicate<Pickable> {
	private final AudioDevice owner;

	PickFilter(final AudioDevice device) {
		this.owner = device;
	}

	@Override
	public boolean test(final Pickable pickable) {
		// Null and every other kind of pickable are rejected here, so the cast below cannot fail.
		if (!(pickable instanceof GeometricComponent)) {
			return false;
		}
		return ((GeometricComponent) pickable).accepts(owner);
	}
}
