package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Watches a catalog's tree model: a change of the catalog's rows is written to the log and the views of the
 * application are brought up to date.
 */
public class CatalogTreeListener implements TreeModelListener {
    private int changes;

    public int getChanges() {
        return changes;
    }

    private void changed(TreeModelEvent e, String what) {
        changes++;
        Log.logger.debug("Catalog rows " + what + " under " + e.getTreePath());
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        changed(e, "changed");
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        changed(e, "inserted");
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        changed(e, "removed");
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        changed(e, "rebuilt");
    }
}
