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
	EMPTY
}
