package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main tool bar over a window with a side bar (needs a display: Xvfb). */
class ToolBarPanelTest {
    private ApplicationContext context;
    private JPanel side;
    private JSplitPane split;
    private ToolBarPanel bar;

    @BeforeEach
    void open() throws Exception {
        // This is enabled before the bar is built and switched off in close, so other tests see it
        // off.
        Feature.MSCREATOR.setEnabled(true);
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            context.frame = new JFrame("tool bar test");
            side = new JPanel();
            split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side, new JPanel());
            // This gives the divider its arrow buttons, which the second test works with.
            split.setOneTouchExpandable(true);
            context.getFrame().getContentPane().add(split);
            context.getFrame().setSize(800, 600);
            context.getFrame().setVisible(true);
            // The location is set after the frame is shown, so the split has a size.
            split.setDividerLocation(240);
            bar = new ToolBarPanel(context.getHost(), 32);
            context.getFrame().getContentPane().add(bar, java.awt.BorderLayout.NORTH);
        });
    }

    @AfterEach
    void close() throws Exception {
        // The frame is disposed before the context it belongs to is shut down.
        Feature.MSCREATOR.setEnabled(false);
        SwingUtilities.invokeAndWait(() -> {
            context.getFrame().dispose();
            context.shutdown();
        });
    }

    @Test
    void buildsItsButtonsAndTheSideBarToggleHidesAndShowsTheSideBar() throws Exception {
        assertTrue(Arrays.asList(bar.getComponents()).containsAll(
                Arrays.asList(bar.sideBarToggle, bar.getOptionToggle())), "side bar and options toggles");
        // Four buttons in all; component 1 is the layout button clicked below.
        assertEquals(4, bar.getComponentCount(), "side bar, layout, options and settings");
        assertEquals("Show the side bar", bar.sideBarToggle.getToolTipText());

        // The toggle starts unselected, as its tip offering to show the side bar says. So the
        // first click shows the side bar and the second hides it.
        SwingUtilities.invokeAndWait(bar.sideBarToggle::doClick);
        assertTrue(side.isVisible());
        SwingUtilities.invokeAndWait(bar.sideBarToggle::doClick);
        assertFalse(side.isVisible(), "the side bar is hidden");
        assertEquals("false", Application.getInstance().getSetting("sidebar.visible", "?"));

        // The layout button also selects the toggle again and stores the setting as visible.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) bar.getComponent(1)).doClick());
        assertTrue(bar.sideBarToggle.isSelected(), "the layout button brings the side bar back");
        assertTrue(side.isVisible());
        assertEquals("true", Application.getInstance().getSetting("sidebar.visible", "?"));
    }

    @Test
    void theDividersLeftArrowHidesTheSideBarAndOffersTheRightOne() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The side bar is shown first, so the left arrow is offered and the right one hidden.
            bar.sideBarToggle.doClick();
            bar.setupDividerButtons();
        });
        assertNotNull(bar.leftDividerButton);
        assertEquals("Collapse the side bar", bar.leftDividerButton.getToolTipText());
        assertFalse(bar.rightDividerButton.isVisible());

        // The left arrow hides the side bar and deselects the toggle. The two arrows then swap
        // visibility.
        SwingUtilities.invokeAndWait(bar.leftDividerButton::doClick);
        assertFalse(bar.sideBarToggle.isSelected(), "the toggle follows");
        assertFalse(side.isVisible());
        assertFalse(bar.leftDividerButton.isVisible());
        assertTrue(bar.rightDividerButton.isVisible());

        SwingUtilities.invokeAndWait(bar.rightDividerButton::doClick);
        assertTrue(side.isVisible(), "the right arrow brings the side bar back");
        assertTrue(bar.sideBarToggle.isSelected());
    }
}
