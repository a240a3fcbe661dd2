package unnamed;

/**
 * The properties every measured shape shows: its radius and its area.
 */
public enum BaseProperty implements Cell {
	RADIUS,
	AREA;

	@Override
	public String getName() {
		return name();
	}
}
