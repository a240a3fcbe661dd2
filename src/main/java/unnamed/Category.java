package unnamed;

/**
 * What a release is: none chosen yet, or the kind of delivery.
 */
public enum Category {
    NONE("None"),
    SURVEY("Survey"),
    INSPECTION("Inspection"),
    DOCUMENTATION("Documentation"),
    PRESENTATION("Presentation");

    private final String displayName;

    Category(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return Messages2.getString(displayName);
    }
}
