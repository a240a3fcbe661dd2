package unnamed;

import java.util.ArrayList;

/**
 * The tree table of the {@link SecondCatalog} in the main window: a double click on an entry opens it in the main
 * window's popup dialog.
 */
public class SecondCatalogTable extends BaseTreeTable {
    private final SecondCatalog catalog;

    public SecondCatalogTable(SecondCatalog catalog, CatalogTreeModel model, String[] fieldNames, PropertyMap config, boolean sortable, int rowHeight,
            PropertyMap typeMap, PropertyMap formatMap, ArrayList<PropertyMap> columns, PropertyMap labels) {
        super(model, config, sortable, rowHeight, typeMap, formatMap, columns, labels);
        this.catalog = catalog;
    }

    public SecondCatalog getCatalog() {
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
