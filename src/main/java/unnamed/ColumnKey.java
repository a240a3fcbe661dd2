package unnamed;

/**
 * The columns of the table of shared packages ({@link ItemController}): each stands for a column of the
 * files' table model ({@link TableColumn2}).
 */
public enum ColumnKey {
    selectedColumn(TableColumn2.selectionColumn),
    etatColumn(TableColumn2.stateColumn),
    keyColumn(TableColumn2.fileNameColumn),
    idColumn(TableColumn2.idColumn),
    partageColumn(TableColumn2.resultColumn),
    projectNameColumn(TableColumn2.nameColumn),
    originUserColumn(TableColumn2.originUserColumn),
    originDateColumn(TableColumn2.dateColumn);

    private final TableColumn2 column;

    ColumnKey(TableColumn2 column) {
        this.column = column;
    }

    /** The column's index in the table model. */
    public int getIndex() {
        return column.getIndex();
    }
}
