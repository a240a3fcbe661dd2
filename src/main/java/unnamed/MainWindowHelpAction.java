package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/** The help button of the main window: shows the help of the tab in front (and keeps it as the tooltip). */
class MainWindowHelpAction extends AbstractAction {
    final MainWindow window;

    MainWindowHelpAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The text is built at each click, so the tooltip takes the help of whichever tab is in
        // front at that moment.
        String help = window.buildTitle();
        JButton button = window.toggleButton;
        // The dialog is still shown when there is no toggle button.
        if (button != null) {
            button.setToolTipText(help);
        }
        JOptionPane.showMessageDialog(window, help, window.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
