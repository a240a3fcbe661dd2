package unnamed;

/**
 * The groups the records of a result are shown in, with their titles.
 */
public enum TextSource {
    ERRORS("Errors"),
    WARNINGS("Warnings"),
    NOTES("Notes");

    private final String title;

    TextSource(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
