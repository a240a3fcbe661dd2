package unnamed;

/**
 * The groups the records of a result are shown in, with their titles.
 */
public enum RecordSeverity {
    /**
     * The titles are shown as they are, not looked up through Messages2.
     */
    ERRORS("Errors"),
    WARNINGS("Warnings"),
    NOTES("Notes");

    private final String title;

    RecordSeverity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
