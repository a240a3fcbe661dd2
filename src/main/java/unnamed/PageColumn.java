package unnamed;

/**
 * The columns of the page table, in their order: the kind of data (an icon), the page's name, its
 * file and its state (a progress bar while it is worked on).
 */
public enum PageColumn {
    FILETYPE("Type"),
    NAME("Name"),
    FILE("File"),
    STATUS("Status");

    private final String title;

    PageColumn(String title) {
        this.title = title;
    }

    /** The index of the column in the table. */
    public int getIndex() {
        return ordinal();
    }

    /** The column's heading, translated. */
    public String getTitle() {
        return Messages2.get(title);
    }
}
