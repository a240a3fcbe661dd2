package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Another tab of the main window was chosen: the help button tells the help of that tab. */
class TabChangeListener implements ChangeListener {
    final MainWindow window;

    TabChangeListener(final MainWindow window) {
        this.window = window;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (window.toggleButton != null) {
            window.toggleButton.setToolTipText(window.buildTitle());
        }
    }
}
