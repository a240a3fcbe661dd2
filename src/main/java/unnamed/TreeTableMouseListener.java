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
    private final Setting setting;
    private final Session2 session;
    private final TreeTableDialog dialog;

    TreeTableMouseListener(final TreeTableDialogPanel owner, final JXTreeTable table, final Setting setting, final Session2 session,
            final TreeTableDialog dialog) {
        this.owner = owner;
        this.table = table;
        this.setting = setting;
        this.session = session;
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        if (row < 0 || table.convertColumnIndexToModel(column) != 1) {
            return;
        }
        TreePath path = table.getPathForRow(row);
        DataNode node = (DataNode) path.getLastPathComponent();
        if (!node.isLeafNode() || !(node.getValue() instanceof SettingGroup)) {
            return;
        }
        SettingGroup group = (SettingGroup) node.getValue();
        List<Setting> settings = group.getSettings();
        boolean checked = !node.getFlag();
        node.setFlag(checked);
        if (checked) {
            if (!settings.contains(setting)) {
                settings.add(setting);
            }
        } else {
            settings.remove(setting);
        }
        session.update(setting);
        table.repaint();
    }
}
