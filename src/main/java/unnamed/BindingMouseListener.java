package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The mouse listener of a value binding's components: the popup trigger opens a menu that copies the
 * bound value to the clipboard or pastes the clipboard's text into it.
 */
class BindingMouseListener extends MouseAdapter {
    final ValueBinding<?> owner;

    BindingMouseListener(ValueBinding<?> binding) {
        owner = binding;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        JMenuItem copy = new JMenuItem(Messages2.getString("Copy"));
        copy.addActionListener(a -> owner.copyToClipboard(0));
        menu.add(copy);
        JMenuItem paste = new JMenuItem(Messages2.getString("Paste"));
        paste.setEnabled(owner.getState() == Access.ENABLED);
        paste.addActionListener(a -> owner.pasteFromClipboard());
        menu.add(paste);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
