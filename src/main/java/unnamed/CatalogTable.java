package unnamed;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;

/**
 * The tree table of the catalog browser (see MainWindow2): its rows are the project's components, and
 * choosing one tells the window's controller, which shows it in the window's preview. Its columns can be
 * chosen (the column control, see ConfigureAction).
 */
public class CatalogTable extends BaseTreeTable {

    private static final long serialVersionUID = 1L;

    private final WindowController controller;
    private PropertyMap tableSettings = new PropertyMap();

    public CatalogTable(WindowController controller, CatalogTreeModel model, PropertyMap config, boolean sortable, int rowHeight,
            PropertyMap typeMap, PropertyMap formatMap, ArrayList<PropertyMap> columns, PropertyMap labels) {
        super(model, config, sortable, rowHeight, typeMap, formatMap, columns, labels);
        this.controller = controller;
        setColumnControlVisible(true);
        expandAll();
    }

    public WindowController getController() {
        return controller;
    }

    /** The settings of the table from its bus (its "rowHeight" sets the rows' height). */
    public void setTableSettings(PropertyMap settings) {
        this.tableSettings = settings != null ? settings : new PropertyMap();
        int height = tableSettings.getInt("rowHeight", 0);
        if (height > 0) {
            setRowHeight(height);
        }
    }

    public PropertyMap getTableSettings() {
        return tableSettings;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        super.valueChanged(event);
        if (controller != null) {
            controller.select(selectedNode);
        }
    }
}
