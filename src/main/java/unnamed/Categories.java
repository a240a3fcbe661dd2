package unnamed;

/**
 * The categories of what an import task reports (see AbstractTask.report): the names of the report's
 * lists (ImportReport).
 */
public enum Categories {
    INFO(ImportReport.INFO),
    WARNING(ImportReport.WARNING),
    ERROR(ImportReport.ERROR);

    private final String key;

    Categories(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
