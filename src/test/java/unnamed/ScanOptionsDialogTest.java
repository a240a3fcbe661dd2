package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScanOptionsDialogTest {

    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    void optionsAreSavedAndShownAgain() throws Exception {
        List<Object> out = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ScanOptionsDialog dialog = new ScanOptionsDialog(null);
            ScanOptions settings = dialog.getSettings();
            Container pane = dialog.getContentPane();
            assertNotNull(button(pane, "Cancel"));
            button(pane, "Detect edges").doClick();
            button(pane, "180\u00b0").doClick();
            button(pane, "Save").doClick();
            out.add(settings.optionD);
            out.add(settings.angle);
            out.add(dialog.isVisible());

            button(pane, "Disable all options").doClick();
            out.add(settings.disableAll);
            out.add(button(pane, "Detect edges").isEnabled());
            out.add(settings.optionD);
            button(pane, "Save").doClick();
            out.add(settings.optionD);
            dialog.dispose();
        });
        assertEquals(List.of(true, Math.PI, false, true, false, false, false), out);
    }
}
