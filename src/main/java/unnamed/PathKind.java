package unnamed;

/**
 * The cells of an item that its form's buttons write to: whether its name is shown in the views, the request
 * to localize it in the views, and the request to remove it.
 */
public enum PathKind implements Cell {
	SHOWNAME,
	LOCALIZE,
	REMOVE;

	@Override
	public String getName() {
		return name();
	}
}
