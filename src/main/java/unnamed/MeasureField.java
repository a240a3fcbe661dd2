package unnamed;

/**
 * The kinds of value a property holds, which decide how a form edits it: measured numbers (length,
 * surface, volume, angle, time, pipe diameter), plain numbers, points, displacements and directions,
 * matrices, lists, texts and paths, switches, and nothing.
 */
public enum MeasureField {
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	TIME,
	INTEGER,
	SCALE,
	PERCENTAGE,
	PIPE_DIAM,
	POSITION3,
	ANGLE3,
	POSITION3_INVARIANT,
	DISPLACEMENT3_INVARIANT,
	ANGLE3_INVARIANT,
	DISPLACEMENT3,
	DISPLACEMENT3_LITERAL,
	DISPLACEMENT2_LITERAL,
	TUPLE2_LITERAL,
	DIRECTION3,
	DIRECTION3_INVARIANT,
	VERTEX_LIST,
	PROVIDER_LIST,
	PIVOT,
	GENERIC_LIST,
	MATRIX3,
	MATRIX4,
	STRING,
	STRING_MULTILINE,
	STRING_LOG,
	HYPERPATH,
	PATH,
	BOOLEAN,
	EMPTY;

	/** The unit the values of a measured kind are shown in; null for the program's current length unit. */
	private LengthUnit unit;

	/** Sets the unit the values of this kind are shown in; with notify the bus hears of the change. */
	public void setUnit(LengthUnit unit, boolean notify) {
		LengthUnit old = this.unit;
		this.unit = unit;
		EventBus bus = EventBus.getInstance();
		if (notify && bus != null) {
			bus.post(new java.beans.PropertyChangeEvent(this, "unit", old, unit));
		}
	}
}
