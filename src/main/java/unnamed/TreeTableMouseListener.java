package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The clicks in the dialog of a setting's groups: a click on a group's check box puts the setting into the
 * group or takes it out.
 */
class TreeTableMouseListener extends MouseAdapter {
    final TreeTableDialogPanel owner;
    private final JXTreeTable table;
    private final CatalogItem setting;
    private final MainWindowSession session;
    private final TreeTableDialog dialog;

    TreeTableMouseListener(final TreeTableDialogPanel owner, final JXTreeTable table, final CatalogItem setting, final MainWindowSession session,
            final TreeTableDialog dialog) {
        this.owner = owner;
        this.table = table;
        this.setting = setting;
        this.session = session;
        this.dialog = dialog;
        // A null entity marks the groups of a setting (see mouseClicked).
        this.entity = null;
    }

    /**
     * The presets of an entity (see MenuActions.editSettings): a click on the box of a preset assigns the entity
     * to it, or takes it off; the entity keeps one preset at most.
     */
    TreeTableMouseListener(final JXTreeTable table, final SessionShot entity, final MainWindowSession session, final CatalogItem setting,
            final TreeTableDialog dialog) {
        this.owner = null;
        this.table = table;
        this.setting = setting;
        this.session = session;
        this.dialog = dialog;
        this.entity = entity;
    }

    /** The entity whose presets are chosen; null where the groups of a setting are. */
    private final SessionShot entity;

    @Override
    public void mouseClicked(final MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        // Only clicks in the model's column 1 count, so moved columns still match. A row below 0
        // is a click under the last row.
        if (row < 0 || table.convertColumnIndexToModel(column) != 1) {
            return;
        }
        TreePath path = table.getPathForRow(row);
        DataNode node = (DataNode) path.getLastPathComponent();
        // Only the presets constructor sets the entity.
        if (entity != null) {
            choosePreset(node);
            return;
        }
        // Only leaf groups toggle; clicks on section nodes are ignored.
        if (!node.isLeafNode() || !(node.getValue() instanceof SettingGroup)) {
            return;
        }
        SettingGroup group = (SettingGroup) node.getValue();
        List<CatalogItem> settings = group.getSettings();
        // The new state is the node's flag flipped. The contains check keeps the setting from
        // being listed twice in the group.
        boolean checked = !node.getFlag();
        node.setFlag(checked);
        if (checked) {
            if (!settings.contains(setting)) {
                settings.add(setting);
            }
        } else {
            settings.remove(setting);
        }
        // The change is saved first, then the table is repainted so the box shows the new flag.
        session.update(setting);
        table.repaint();
    }

    /** Assigns the entity to the preset of the node (taken off the others), or takes it off that preset. */
    private void choosePreset(final DataNode node) {
        if (!node.isLeafNode() || !(node.getValue() instanceof CatalogItem)) {
            return;
        }
        CatalogItem preset = (CatalogItem) node.getValue();
        // Read before the loop below, which clears every flag, this node's too.
        boolean checked = !node.getFlag();
        DataNode root = (DataNode) table.getTreeTableModel().getRoot();
        // The entity is taken off every preset two levels down before being added back, so it
        // keeps one preset at most. A click on the checked preset leaves it with none.
        for (DataNode section : root.getChildren()) {
            for (DataNode leaf : section.getChildren()) {
                if (leaf.getValue() instanceof CatalogItem) {
                    ((CatalogItem) leaf.getValue()).getMembers().remove(entity);
                    leaf.setFlag(false);
                }
            }
        }
        if (checked) {
            preset.getMembers().add(entity);
            node.setFlag(true);
        }
        session.update(preset);
        table.repaint();
    }
}
