package unnamed;

import java.util.ArrayList;

/**
 * The tree table of the {@link SegmentCatalog} in the main window: a double click on an entry opens it in the main
 * window's popup dialog.
 */
public class SegmentCatalogTable extends BaseTreeTable {
    private final SegmentCatalog catalog;

    public SegmentCatalogTable(SegmentCatalog catalog, CatalogTreeModel model, String[] fieldNames, PropertyMap config, boolean sortable, int rowHeight,
            PropertyMap typeMap, PropertyMap formatMap, ArrayList<PropertyMap> columns, PropertyMap labels) {
        super(model, config, sortable, rowHeight, typeMap, formatMap, columns, labels);
        this.catalog = catalog;
    }

    public SegmentCatalog getCatalog() {
        return catalog;
    }

    @Override
    protected void openRow(ValueTreeNode node) {
        super.openRow(node);
        if (MainWindow.getInstance() != null) {
            MainWindow.getInstance().openPopup(this, node);
        }
    }
}
