package unnamed;

/**
 * The measures of a component that are offered as columns of a listing (of the members of an assembly).
 */
public enum MeasureKind implements Cell {
	DIAMETER,
	LENGTH;

	@Override
	public String getName() {
		return name();
	}
}
