package unnamed;

/**
 * What a file dialog is for: opening one file, opening several files, or saving one.
 */
public enum DialogMode2 {
    OPEN_ONE,
    OPEN_MULTIPLE,
    SAVE_ONE;
}
