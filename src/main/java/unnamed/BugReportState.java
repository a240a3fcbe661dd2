package unnamed;

/**
 * The state of a bug report.
 */
public enum BugReportState {
    UNDEFINED("Not sent");

    private final String label;

    BugReportState(String label) {
        this.label = label;
    }

    /** The state's name in the current language. */
    public String getLabel() {
        // The label is looked up at each call, not stored translated.
        return Messages2.get(label);
    }
}
