package unnamed;

/**
 * The display switches of an item kept as its cells: its colour, whether it is drawn (at all, in the map,
 * in the 3D view), and the centring of the view on it.
 */
public enum LayerOption implements Cell {
	COLOR,
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D,
	CENTER_TRANSLATE;

	@Override
	public String getName() {
		return name();
	}
}
