package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the main window above the other windows, or lets it go behind them again. */
class AlwaysOnTopAction extends AbstractAction {
    final MainWindow window;
    private final MainWindow parent;

    AlwaysOnTopAction(final MainWindow window, final String name, final MainWindow parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        parent.setAlwaysOnTop(!parent.isAlwaysOnTop());
        if (window.alwaysOnTopButton != null) {
            window.alwaysOnTopButton.setSelected(parent.isAlwaysOnTop());
        }
    }
}
