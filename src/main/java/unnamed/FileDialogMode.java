package unnamed;

/**
 * What a file dialog is for: opening one file, opening several files, or saving one.
 */
public enum FileDialogMode {
    OPEN_ONE,
    OPEN_MULTIPLE,
    /**
     * SAVE_ONE shows a save dialog; the other two show an open dialog.
     */
    SAVE_ONE;
}
