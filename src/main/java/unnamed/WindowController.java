package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The controller of the catalog browser (see MainWindow2): it makes the catalog of the project's
 * components (a row a component, the ones attached to it below), follows the choice of a row (the window
 * shows the component, the bus's listeners hear of it) and shows the catalog again when the model changes.
 */
public class WindowController implements ModelListener {

    private final EventBus model;
    private MainWindow2 window;
    private ProjectItemWriter exporter;
    private CatalogTable table;

    public WindowController(EventBus model, MainWindow2 window) {
        this.model = model;
        this.window = window;
    }

    public void setWindow(MainWindow2 window) {
        this.window = window;
    }

    /** What adds components to the project (see BaseFolder.getExporter). */
    public void setExporter(ProjectItemWriter exporter) {
        this.exporter = exporter;
    }

    public ProjectItemWriter getExporter() {
        return exporter;
    }

    public void setTable(CatalogTable table) {
        this.table = table;
    }

    public CatalogTable getTable() {
        return table;
    }

    /** The components of the project's folder (none before a project is open). */
    public List<GeometricComponent> getComponents() {
        BaseFolder root = Application.getRootFolder();
        // Without a root folder the list is empty, and the catalog is then a bare root.
        return root != null ? Session.collectComponents(root.getSession()) : Collections.emptyList();
    }

    /** The catalog: a row for each component that is attached to none, with the rows of those attached to it below. */
    public XmlNode getConfig() {
        XmlNode root = new XmlNode();
        for (GeometricComponent component : getComponents()) {
            // Components attached to another get no row of their own here.
            if (component.getParentEntry() == null) {
                root.addChild(new CatalogEntry(component).build(false));
            }
        }
        return root;
    }

    /** The row was chosen: the window shows its component (none where no row is), and the bus's listeners are told. */
    public void select(ValueTreeNode row) {
        // A null row, a row with no binding, or a value that is not a CatalogEntry gives no
        // component. The event then carries an empty list and still goes out, so listeners learn
        // the selection was cleared.
        NodeValue value = row != null && row.getBinding() != null ? row.getBinding().getValue() : null;
        GeometricComponent component = value instanceof CatalogEntry ? ((CatalogEntry) value).getComponent() : null;
        ItemsChangeEvent event = new ItemsChangeEvent(ChangeKind.SELECTION_CHANGED,
                component != null ? Collections.singletonList(component) : Collections.emptyList());
        // The window hears of the change first, then the bus.
        if (window != null) {
            window.onSelectionChanged(event);
        }
        if (model != null) {
            model.post(event);
        }
    }

    /** Shows the catalog again as the project's components are now. */
    public void refresh() {
        // Does nothing until a table is set. Every expansion is done after the new source is set,
        // so the fresh rows show opened.
        if (table != null) {
            table.getCatalogModel().setSource(getConfig());
            table.expandAll();
        }
    }

    /**
     * Every model change rebuilds the whole catalog, whatever the holder.
     */
    @Override
    public void onAdded(PropertyHolder propertyHolder) {
        refresh();
    }

    @Override
    public void onRemoved(PropertyHolder propertyHolder) {
        refresh();
    }

    @Override
    public void onChanged(PropertyHolder propertyHolder) {
        refresh();
    }
}
