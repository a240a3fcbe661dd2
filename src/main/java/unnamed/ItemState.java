package unnamed;

/**
 * The state of an item shown in a table while it has no progress to show.
 */
public enum ItemState {
    /**
     * The one state; the table shows its label in place of progress.
     */
    READY("Ready");

    private final String label;

    ItemState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
