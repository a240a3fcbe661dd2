package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * One line that tells the state of the page controller: how many pages are open and which is current.
 */
public class StatusView extends JLabel {
    private static final long serialVersionUID = 1L;

    private final PageController controller;

    public StatusView(PageController controller) {
        this.controller = controller;
        setText(describe());
    }

    /** The text of the line. */
    public String describe() {
        int count = controller.getPages().size();
        if (!controller.isActive()) {
            return Messages.get("No page open");
        }
        return Messages.get("{0} page(s) open, showing {1}", count, controller.getCurrent().getName());
    }

    /** Shows the controller's state now. */
    public void refresh() {
        if (SwingUtilities.isEventDispatchThread()) {
            setText(describe());
        } else {
            SwingUtilities.invokeLater(() -> setText(describe()));
        }
    }
}
