package unnamed;

/** How a tile of a panorama is shown: not at all, with its picture, or with the debugging texture. */
public enum TileState {
	HIDDEN,
	SHOWN,
	DEBUG
}
