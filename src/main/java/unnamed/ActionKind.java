package unnamed;

/**
 * The kinds of the program's events, posted on the EventBus with their data.
 */
public enum ActionKind {
    /**
     * AppHost.handleCommand matches these names ignoring case, so renaming one changes the command
     * text that runs it.
     */
    AFTER_DELETE_NODE,
    GROUP_SHARED,
    ON_UPDATE_GRAPHICAl_SETTINGS,
    CREATE_POV_WINDOW,
    BEFORE_CLOSE_POV_WINDOW,
    CLOSE_POV_WINDOW,
    SHOW_POV_WINDOW,
    UPDATE_3DVIEW,
    SET_ITEM_CREATE_MODE_CLASS,
    CREATE_ITEM,
    DELETE_ITEMS
}
