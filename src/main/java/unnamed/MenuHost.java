package unnamed;

/**
 * A document view ({@link AudioDevice}) that shows a context menu of its own ({@link OwnedContextMenu}): the open menu is kept here
 * until it closes, and the view is repainted then.
 */
public class MenuHost {

    /** The context menu that is open over the view; null when none is. */
    OwnedContextMenu contextMenu;

    private final AudioDevice view;

    public MenuHost(AudioDevice view) {
        this.view = view;
    }

    /** Shows the items in a new context menu of the host at the point of its view; the one open before closes. */
    public OwnedContextMenu openMenu(java.util.List<? extends javax.swing.JMenuItem> items, int x, int y) {
        if (contextMenu != null) {
            contextMenu.setVisible(false);
        }
        OwnedContextMenu menu = new OwnedContextMenu(this);
        for (javax.swing.JMenuItem item : items) {
            menu.add(item);
        }
        contextMenu = menu;
        menu.show(view, x, y);
        return menu;
    }

    /** The view of the host, to repaint when its menu closes. */
    static AudioDevice getView(MenuHost host) {
        return host.view;
    }
}
