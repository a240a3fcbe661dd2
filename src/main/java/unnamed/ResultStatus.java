package unnamed;

/**
 * The outcome of a shared file's review: waiting for the validator, refused, or validated; ERROR
 * where the review could not be read.
 */
public enum ResultStatus {
    PENDING("Pending", "The file waits for its validation", "pending"),
    REFUSED("Refused", "The validator refused the file", "refused"),
    VALIDATED("Validated", "The validator accepted the file", "validated"),
    ERROR("Error", "The review of the file could not be read", "error");

    private static final String ICON_FOLDER = "icons/state/";

    private final String text;
    private final String tooltip;
    private final String icon;

    ResultStatus(String text, String tooltip, String icon) {
        this.text = text;
        this.tooltip = tooltip;
        this.icon = icon;
    }

    public String getText() {
        return Messages2.getString(text);
    }

    public String getTooltip() {
        return Messages2.getString(tooltip);
    }

    public String getIconPath() {
        return ICON_FOLDER + icon;
    }

    @Override
    public String toString() {
        return getText();
    }
}
