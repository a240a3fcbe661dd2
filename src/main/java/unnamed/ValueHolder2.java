package unnamed;

/**
 * A holder of one measured value (a {@link Measure} in the unit U). A number set into it is taken in the
 * holder's unit, a measure in another unit of the same kind is converted to it.
 */
public class ValueHolder2<U> extends ValueHolder<Measure<U>> {

	private final U unit;

	public ValueHolder2(Measure<U> value) {
		this.value = value;
		this.unit = value.getUnit();
	}

	public U getUnit() {
		return unit;
	}

	@Override
	public boolean set(Cell c, Object newValue, boolean notify) {
		if (newValue instanceof Measure) {
			this.value = ((Measure<?>) newValue).to(unit);
			return true;
		}
		if (newValue instanceof Number) {
			this.value = new Measure<U>(unit, (Number) newValue);
			return true;
		}
		Log.logger.error("Not a measure: " + newValue);
		return false;
	}
}
