package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.input.KeyCombo;
import app.input.ModifierMask;

class SettingsGroupPanelTest {

    @Test
    void modifiersAreEditedInThePanel() throws Exception {
        ModifierMask first = new ModifierMask();
        ModifierMask second = new ModifierMask();
        KeyCombo combo = new KeyCombo("rotate", new Messages("Rotate"), first, second);
        AtomicInteger calls = new AtomicInteger();
        SwingUtilities.invokeAndWait(() -> {
            SettingsGroupPanel panel = new SettingsGroupPanel(combo, calls::incrementAndGet);
            assertEquals(2, panel.getPanels().size());
            // Both masks start empty. The panel counts as ready only once each of its two masks
            // has been given a modifier.
            assertFalse(panel.allReady());
            // Children are reached by index (2 and 5 here, 4 on the second panel), so the test
            // depends on the order the panel adds its components.
            SettingPanel p = panel.getPanels().get(0);
            assertSame(first, p.getMask());
            ((JCheckBox) p.getComponent(2)).doClick();
            ((JSpinner) p.getComponent(5)).setValue(3);
            assertTrue(first.getCtrl());
            assertTrue(first.hasModifier(3));
            assertFalse(panel.allReady());
            ((JCheckBox) panel.getPanels().get(1).getComponent(4)).doClick();
            assertTrue(second.getMeta());
            assertTrue(panel.allReady());
        });
        // Read after invokeAndWait returns. The three edits (ctrl, spinner, meta) give one
        // callback each.
        assertEquals(3, calls.get());
    }
}
