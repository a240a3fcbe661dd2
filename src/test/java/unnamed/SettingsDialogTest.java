package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The settings dialog, opened as the main window's settings button opens it (needs a display: Xvfb). */
class SettingsDialogTest {

    @Test
    void opensThroughTheHostAndItsColourChoiceReachesTheViews() throws Exception {
        ApplicationContext[] context = new ApplicationContext[1];
        JDialog[] dialog = new JDialog[1];
        boolean before = SettingsManager.useCustomColors;
        try {
            SwingUtilities.invokeAndWait(() -> {
                context[0] = new ApplicationContext();
                context[0].initialize();
                context[0].frame = new JFrame("settings test");
                Application.getInstance().toggleSettings();
                dialog[0] = context[0].getHost().getSettingsDialog();
            });
            assertTrue(dialog[0] instanceof SettingsDialog, "the host made the settings dialog");
            assertTrue(dialog[0].isVisible());
            assertEquals("Settings", dialog[0].getTitle());
            javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) findTabs(dialog[0].getContentPane());
            assertEquals(java.util.List.of("General", "View", "Summary"),
                    java.util.stream.IntStream.range(0, tabs.getTabCount()).mapToObj(tabs::getTitleAt).toList());
            AbstractButton custom = find(dialog[0].getContentPane(), "Use custom colours");
            assertNotNull(custom, "the colour check box of the general tab");
            SettingsManager.useCustomColors = false;
            SwingUtilities.invokeAndWait(custom::doClick);
            assertTrue(SettingsManager.useCustomColors, "the views now draw with the custom colours");
            SwingUtilities.invokeAndWait(() -> Application.getInstance().toggleSettings());
            assertFalse(dialog[0].isVisible(), "the second toggle hides it");
        } finally {
            SettingsManager.useCustomColors = before;
            SwingUtilities.invokeAndWait(() -> {
                if (dialog[0] != null) {
                    dialog[0].dispose();
                }
                context[0].getFrame().dispose();
                context[0].shutdown();
            });
        }
    }

    @Test
    void theTuningPresetMatchesTheLoadedValues() throws Exception {
        ApplicationContext context = new ApplicationContext();
        context.initialize();
        try {
            context.setSize(PresetSize.POWERFUL.getSize(), false);
            context.setFlag(1, false);
            SwingUtilities.invokeAndWait(() -> {
                ThemePanel panel = new ThemePanel(context.getHost());
                javax.swing.JSlider brightness = ImageSaveDialogTest.find(panel, javax.swing.JSlider.class);
                brightness.setValue(10);
                brightness.setValue(0);
                javax.swing.JComboBox<?> presets = ImageSaveDialogTest.find(panel, javax.swing.JComboBox.class);
                assertEquals(PresetSize.POWERFUL, presets.getSelectedItem());
            });
        } finally {
            context.shutdown();
        }
    }

    @Test
    void patchFieldsTakeOnlyNumbersInTheirRange() {
        assertEquals(0.25, SettingValueParser.parseInRange(" 0,25 ", 0.0, 1.0), 1e-9);
        assertEquals(100.0, SettingValueParser.parseInRange("100", 0.0, 100.0), 1e-9);
        assertThrows(NumberFormatException.class, () -> SettingValueParser.parseInRange("1.5", 0.0, 1.0));
        assertThrows(NumberFormatException.class, () -> SettingValueParser.parseInRange("-0.1", 0.0, 1.0));
        assertThrows(NumberFormatException.class, () -> SettingValueParser.parseInRange("wide", 0.0, 100.0));
    }

    private static Component findTabs(Container container) {
        for (Component c : container.getComponents()) {
            Component found = c instanceof javax.swing.JTabbedPane ? c : c instanceof Container ? findTabs((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AbstractButton find(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
