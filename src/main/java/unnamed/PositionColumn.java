package unnamed;

/** The columns of an object's position in the tables of placed objects: its centre's coordinates. */
public enum PositionColumn implements Cell {
	CENTER_X,
	CENTER_Y,
	CENTER_Z;

	@Override
	public String getName() {
		return name();
	}
}
