package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Keeps a window's menu item in step with the window: when the menu opens, the item is ticked if
 * the window lies in a dock, and carries the window's current title.
 */
class MenuItemSyncListener implements PopupMenuListener {
    private final DockableBase dockable;
    private final JCheckBoxMenuItem item;

    MenuItemSyncListener(DockableBase dockable, JCheckBoxMenuItem item) {
        this.dockable = dockable;
        this.item = item;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        item.setSelected(dockable.getDockParent() != null);
        item.setText(dockable.getTitleText());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
