/*
 * Shows the window's updater, a separate window, but only when the updater is not null.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the window of the clock's speed (see {@link CountdownFrame}). */
class SectionTenAction extends AbstractAction {
    final MainWindow window;

    SectionTenAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (window.updater != null) {
            // The updater is placed each time it is shown, so it follows the main window's current
            // position.
            window.updater.setLocationRelativeTo(window);
            window.updater.setVisible(true);
        }
    }
}
