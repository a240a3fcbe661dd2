package unnamed;

/**
 * The columns of the import folder's table ({@link RecordTableModel}), in table order.
 */
public enum RecordTableColumn {
    /**
     * Declaration order is the column index, since getIndex is the ordinal. Moving or inserting a
     * constant shifts every column of RecordTableModel and changes which column is editable.
     */
    selectionColumn("", Boolean.class),
    stateColumn("State", RecordState.class),
    fileNameColumn("File", String.class),
    nameColumn("Name", String.class),
    originColumn("Origin", String.class),
    dateColumn("Date", java.util.Date.class),
    resultColumn("Review", ResultStatus.class),
    idColumn("Id", String.class),
    chargeColumn("Size", Long.class),
    projectNameColumn("Project", String.class),
    projectIdColumn("Project id", String.class),
    initialStateColumn("Initial state", RecordState.class),
    originUserColumn("Owner", String.class),
    originDateColumn("Shared", java.util.Date.class),
    importedIdColumn("Imported as", String.class),
    filteredColumn("Filtered", Boolean.class),
    refreshColumn("Refresh", Boolean.class),
    ignoredColumn("Ignored", Boolean.class);

    private final String title;
    private final Class<?> type;

    RecordTableColumn(String title, Class<?> type) {
        this.title = title;
        this.type = type;
    }

    public int getIndex() {
        return ordinal();
    }

    public String getTitle() {
        // The stored title is a key, looked up through Messages2 on each call rather than kept
        // translated.
        return Messages2.getString(title);
    }

    public Class<?> getType() {
        return type;
    }
}
