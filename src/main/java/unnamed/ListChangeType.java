package unnamed;

/**
 * Kind of change reported for a list of items: added, removed or modified.
 */
public enum ListChangeType {
    ADD,
    REMOVE,
    /**
     * A change to an item that stays in the list.
     */
    MODIFY
}
