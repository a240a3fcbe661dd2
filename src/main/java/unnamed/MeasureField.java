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

	/** Whether a value may be held by a property of this kind (a kind without a value, EMPTY or PIVOT, takes any). */
	public boolean accepts(Object value) {
		switch (this) {
			case EMPTY:
			case PIVOT:
				return true;
			case BOOLEAN:
				return value instanceof Boolean;
			case STRING:
			case STRING_MULTILINE:
			case STRING_LOG:
			case HYPERPATH:
				return value == null || value instanceof CharSequence;
			case PATH:
				return value == null || value instanceof CharSequence || value instanceof java.io.File || value instanceof java.nio.file.Path;
			case VERTEX_LIST:
			case PROVIDER_LIST:
			case GENERIC_LIST:
				return value == null || value instanceof java.util.Collection || value instanceof TableData;
			case MATRIX3:
				return value instanceof org.jogamp.vecmath.Matrix3d || value instanceof org.jogamp.vecmath.Matrix3f;
			case MATRIX4:
				return value instanceof org.jogamp.vecmath.Matrix4d || value instanceof org.jogamp.vecmath.Matrix4f;
			case DISPLACEMENT2_LITERAL:
			case TUPLE2_LITERAL:
				return value instanceof org.jogamp.vecmath.Tuple2d || value instanceof org.jogamp.vecmath.Tuple2f;
			case POSITION3:
			case ANGLE3:
			case POSITION3_INVARIANT:
			case DISPLACEMENT3_INVARIANT:
			case ANGLE3_INVARIANT:
			case DISPLACEMENT3:
			case DISPLACEMENT3_LITERAL:
			case DIRECTION3:
			case DIRECTION3_INVARIANT:
				return value instanceof org.jogamp.vecmath.Tuple3d || value instanceof org.jogamp.vecmath.Tuple3f;
			default:
				return value instanceof Number;
		}
	}

	/** The kind that fits a value: a measure by what its unit measures, a number, a point, a matrix, a list, a text, a switch; EMPTY for none. */
	public static MeasureField of(Object value) {
		if (value instanceof Boolean) {
			return BOOLEAN;
		}
		if (value instanceof Measure) {
			switch (((Measure<?>) value).getUnitType()) {
				case LENGTH: return LENGTH;
				case SURFACE: return SURFACE;
				case VOLUME: return VOLUME;
				case ANGLE: return ANGLE;
				case TIME: return TIME;
				default: return SCALE;
			}
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short) {
			return INTEGER;
		}
		if (value instanceof Number) {
			return SCALE;
		}
		for (MeasureField kind : new MeasureField[] { POSITION3, TUPLE2_LITERAL, MATRIX3, MATRIX4, GENERIC_LIST, STRING, PATH }) {
			if (value != null && kind.accepts(value)) {
				return kind;
			}
		}
		return EMPTY;
	}
}
