package unnamed;

/**
 * Kind of a change in the model that listeners are told of.
 */
public enum ChangeType {
    ITEM_ADDED,
    STRUCTURE_MODIFIED,
    GROUP_ADDED,
    GROUP_COLOR_MODIFIED,
    RECALCULATE_SHAPE,
    ASK_FOR_VALIDATION,
    VALIDATION,
    REFUSAL,
    SRC_LOCATOR_NAME_MODIFIED,
    NAME_MODIFIED,
    ITEM_GROUP_MODIFIED,
    COMMENTS_MODIFIED,
    HYPERLINK_MODIFIED,
    CREATE_MODE_TERMINATED,
    MATRIX_MODIFIED,
    /** The data of one component (its materials...) changed. */
    SPECIFIC_DATA_MODIFIED;

    /** An event of this kind about the given object. */
    public ModelChangeEvent a(Object source) {
        // Makes a new event on each call, carrying this kind and the given source.
        return new ModelChangeEvent(this, source);
    }
}
