package unnamed;

/**
 * What changed in a selection event (see ItemsChangeEvent): the selected items, or the items themselves.
 */
public enum ChangeKind {
	/**
	 * Only which items are selected changed; the items themselves did not.
	 */
	SELECTION_CHANGED,
	ITEMS_CHANGED
}
