package unnamed;

/**
 * The columns of the table of shared packages ({@link SharedPackageTable}): each stands for a column of the
 * files' table model ({@link RecordTableColumn}).
 */
public enum ColumnKey {
    selectedColumn(RecordTableColumn.selectionColumn),
    etatColumn(RecordTableColumn.stateColumn),
    keyColumn(RecordTableColumn.fileNameColumn),
    idColumn(RecordTableColumn.idColumn),
    partageColumn(RecordTableColumn.resultColumn),
    projectNameColumn(RecordTableColumn.nameColumn),
    originUserColumn(RecordTableColumn.originUserColumn),
    originDateColumn(RecordTableColumn.dateColumn);

    /**
     * The index comes from the model column, not from the constant's ordinal. Reordering these
     * constants leaves the indexes unchanged.
     */
    private final RecordTableColumn column;

    ColumnKey(RecordTableColumn column) {
        this.column = column;
    }

    /** The column's index in the table model. */
    public int getIndex() {
        return column.getIndex();
    }
}
