package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** The side bar toggle of the tool bar: the side bar goes and comes back where the divider was. */
class SplitDividerItemListenerTest {

    @Test
    void hidingKeepsTheDividerAndShowingPutsItBack() {
        JPanel side = new JPanel();
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side, new JPanel());
        split.setSize(800, 600);
        // The pane gets a size and a layout first, so a divider location of 230 lies inside it.
        split.doLayout();
        split.setDividerLocation(230);
        JToggleButton toggle = new JToggleButton();
        // The toggle is selected before the listener is added, so setting up fires no event.
        toggle.setSelected(true);
        toggle.addItemListener(new SplitDividerItemListener(null, split, "sidebar.dividerLocation", toggle,
                Messages.NONE, new Messages("Show the side bar")));

        toggle.setSelected(false);
        assertFalse(side.isVisible(), "the side bar is hidden");
        // On hiding, the divider location is kept in the client property under the key given to
        // the listener.
        assertEquals(230, split.getClientProperty("sidebar.dividerLocation"));
        assertEquals("false", Application.getInstance().getSetting("sidebar.visible", "?"));
        assertEquals("Show the side bar", toggle.getToolTipText());

        // The divider is moved away, so the check below shows it restored from the kept 230 and
        // not left where it was.
        split.setDividerLocation(0);
        toggle.setSelected(true);
        assertTrue(side.isVisible());
        assertEquals(230, split.getDividerLocation(), "the divider is back where it was");
        assertEquals("true", Application.getInstance().getSetting("sidebar.visible", "?"));
    }
}
