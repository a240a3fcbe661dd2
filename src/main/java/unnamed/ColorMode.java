package unnamed;

/**
 * How an image or a view is coloured: in its own colours or in grey.
 */
public enum ColorMode {
    COLOR,
    /**
     * Shown in grey instead of its own colours.
     */
    GRAY
}
