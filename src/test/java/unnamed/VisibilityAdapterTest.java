package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The options dialog shown again shows the options as saved: what was changed and cancelled is gone (needs a display: Xvfb). */
class VisibilityAdapterTest {

    @Test
    void anOptionChangedAndCancelledIsShownAsSavedWhenTheDialogOpensAgain() throws Exception {
        ScanOptionsDialog[] dialog = new ScanOptionsDialog[1];
        AbstractButton[] edges = new AbstractButton[1];
        // The dialog is built and clicked on the event thread; the one-element arrays carry the
        // dialog and the button out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ScanOptionsDialog(null);
            edges[0] = ScanOptionsDialogTest.button(dialog[0].getContentPane(), "Detect edges");
            edges[0].doClick();
            ScanOptionsDialogTest.button(dialog[0].getContentPane(), "Cancel").doClick();
        });
        // Cancel does not reset the box, so it stays ticked until the dialog is shown again.
        assertTrue(edges[0].isSelected());
        SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
        // setVisible runs later on the event thread, so this polls for up to 100 × 50 ms = 5 s for
        // the box to clear.
        for (int i = 0; i < 100 && edges[0].isSelected(); i++) {
            Thread.sleep(50);
        }
        assertFalse(edges[0].isSelected(), "shown again, the dialog reads its settings");
        assertFalse(dialog[0].getSettings().optionD);
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }
}
