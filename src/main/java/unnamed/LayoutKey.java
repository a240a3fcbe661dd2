package unnamed;

/**
 * The cells of an item's display that its form's switches set: whether it is drawn see-through, and whether
 * its display settings pass on to the items under it.
 */
public enum LayoutKey implements Cell {
	/**
	 * getName returns the constant's name, so renaming a constant changes its name.
	 */
	TRANPARENCY,
	PROPAGATE;

	@Override
	public String getName() {
		return name();
	}
}
