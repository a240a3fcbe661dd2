package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The choice dialog on the program's bus (needs a display: Xvfb). */
class ChoiceDialogTest {

    @Test
    void theBusClosesTheDialogWhileItIsShown() throws Exception {
        ApplicationContext bus = new ApplicationContext();
        ChoiceDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> {
            bus.initialize();
            dialog[0] = new ChoiceDialog(null, null, "Level", "Which level?", new String[] { "Low", "High" }, 0);
        });
        SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
        SwingWindows.await(JRadioButton.class);
        try {
            bus.onClose();
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(dialog[0].isShowing(), "registered with the bus while shown");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                dialog[0].dispose();
                bus.shutdown();
            });
        }
    }
}
