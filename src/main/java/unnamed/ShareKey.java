package unnamed;

/**
 * The keys of what a session shares with its panels and menus: the listed members of its assembly,
 * and the export, share and lock controls.
 */
public enum ShareKey implements Cell {
	LIST_ASSEMBLY,
	EXPORT,
	SHARE,
	LOCK;

	@Override
	public String getName() {
		return name();
	}
}
