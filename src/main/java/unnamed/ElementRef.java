package unnamed;

/**
 * A component that stands for another one (a reference to it): it answers every shape question
 * with the other's geometry, and carries its own label.
 */
public class ElementRef extends GeometricComponent {
	private final GeometricComponent target;

	public ElementRef(GeometricComponent target) {
		// A null target gives a reference with no bus or folder; every shape question then answers
		// as empty: not valid, containing nothing, infinitely far.
		super(target != null ? target.bus : null, target != null ? target.folder : null);
		this.target = target;
		if (target != null) {
			this.name = target.getName();
			this.coordinates = target.getCoordinates();
			// Takes the target's box as it is now; updateBounds takes it again after the target
			// recomputes it.
			this.box = target.box;
		}
	}

	/** The component as a reference of the type: itself when it is one, else a new reference to it. */
	public static <T extends ElementRef> T cast(GeometricComponent component, Class<T> type) {
		if (component == null) {
			return null;
		}
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		try {
			// The type needs a public constructor taking a GeometricComponent; otherwise the
			// failure is logged and null returned.
			return type.getConstructor(GeometricComponent.class).newInstance(component);
		} catch (ReflectiveOperationException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public GeometricComponent getTarget() {
		return target;
	}

	@Override
	public boolean isValid() {
		return target != null && target.isValid();
	}

	@Override
	public void updateBounds() {
		if (target != null) {
			target.updateBounds();
			box = target.box;
		}
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return target != null && target.contains(x, y, z);
	}

	@Override
	public double signedDistance(double x, double y, double z) {
		return target != null ? target.signedDistance(x, y, z) : Double.POSITIVE_INFINITY;
	}

	@Override
	public double unsignedDistance(double x, double y, double z) {
		return target != null ? target.unsignedDistance(x, y, z) : Double.POSITIVE_INFINITY;
	}
}
