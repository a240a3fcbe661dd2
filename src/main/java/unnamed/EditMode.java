package unnamed;

/**
 * The editing mode of a view (see {@link AudioDevice#setMode}): DEFAULT is the view's own, where the
 * mouse moves the camera under the normal cursor.
 */
public enum EditMode {
    DEFAULT;
}
