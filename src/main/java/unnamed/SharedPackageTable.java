package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The table of the packages that others shared (those in the share folder, see
 * Application.getInputPath) that the user may read and that have not expired (see SharePolicy): one
 * row a package, ticked to be imported. The table shows the selection
 * and state columns; {@link #addColumn} adds more. A package is handed to the importer as a session
 * under the project's subscriptions that names the package's file.
 */
public class SharedPackageTable {

    public final JTable table;

    private final ApplicationContext controller;
    /**
     * The same list is handed to the model. reload clears and refills it in place, then refreshes
     * the model.
     */
    private final List<ValidationRecord> items = new CopyOnWriteArrayList<>();
    private final RecordTableModel model = new RecordTableModel(items);

    public SharedPackageTable(ApplicationContext controller) {
        this.controller = controller;
        this.table = new JTable(model);
        // Columns are added only through addColumn, so the table must not rebuild them from the
        // model.
        this.table.setAutoCreateColumnsFromModel(false);
    }

    /** Builds the table's first columns (selection, state) and reads the share folder. */
    public void init() {
        // Removing every column first lets init run again without doubling the columns.
        while (table.getColumnModel().getColumnCount() > 0) {
            table.removeColumn(table.getColumnModel().getColumn(0));
        }
        addColumn(ColumnKey.selectedColumn.getIndex());
        addColumn(ColumnKey.etatColumn.getIndex());
        reload();
    }

    /** Shows the model's column of the index in the table, after the columns shown so far. */
    public void addColumn(int index) {
        TableColumn column = new TableColumn(index);
        column.setHeaderValue(model.getColumnName(index));
        table.addColumn(column);
    }

    public RecordTableModel getModel() {
        return model;
    }

    /** Reads the packages of the share folder again. */
    public void reload() {
        items.clear();
        Path folder = controller.getModel().getInputPath();
        // A missing share folder leaves the table empty, and the table is still refreshed.
        if (Files.isDirectory(folder)) {
            TreeCollector collector = new TreeCollector("glob:**/*" + Application.fileNames.getExtension());
            try {
                Files.walkFileTree(folder, collector);
            } catch (IOException e) {
                // After a walk error is logged, the files found so far are still read.
                Log.logger.error("Cannot read the share folder " + folder + ": " + e.getMessage());
            }
            UserAccount user = UserAccount.current();
            // Every package is checked against the same moment.
            java.util.Date now = new java.util.Date();
            for (String path : collector.paths) {
                ValidationRecord r = ItemMapper.readRecord(Path.of(path));
                SharePolicy policy = SharePolicy.of(new java.io.File(path));
                // A package is skipped silently when its record or policy is unreadable, it is not
                // readable by the user, or it has expired.
                if (r != null && policy != null && policy.canRead(user) && !policy.isExpired(now)) {
                    r.setOwner(policy.getOwner().getName());
                    r.setState(RecordState.NEW);
                    items.add(r);
                }
            }
        }
        model.refresh();
    }

    /** The package of the row as a session under the project's subscriptions that names its file. */
    public Session getItem(int row) {
        ValidationRecord r = model.getRow(row);
        Session subscriptions = controller.getModel().getConverter().getExporter().getSession(NodeKind.Subscriptions);
        // An existing child of that name is reused. Either way the file path is set or
        // overwritten.
        Session session = Session.child(subscriptions, r.getName());
        if (session == null) {
            session = new Session(EventBus.getInstance(), subscriptions);
            session.put(ValueKind.NAME, r.getName());
        }
        session.put(SessionKeys.FILE_PATH, r.getPathString());
        return session;
    }
}
