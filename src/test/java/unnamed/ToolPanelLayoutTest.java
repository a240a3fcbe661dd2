package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tool panel built from its groups of tools; tools activated through their buttons. */
class ToolPanelLayoutTest {
    private ApplicationContext context;
    private final List<Action> activated = new ArrayList<>();

    /** A view that takes the tools the panel activates. */
    public class View {
        @annotations.EventHandler
        public void onTool(Action tool) {
            activated.add(tool);
        }
    }

    @BeforeEach
    void start() {
        context = new ApplicationContext();
        context.initialize();
        context.register(new View());
    }

    @AfterEach
    void stop() {
        context.shutdown();
    }

    private static JToggleButton button(ToolPanelLayout panel, int group, int index) {
        return (JToggleButton) ((ToolButtonGroup) panel.getComponent(group)).getComponent(index);
    }

    private static boolean selected(JToggleButton b) {
        // Whether a tool is active is read from its action's SELECTED_KEY, not from the button.
        return Boolean.TRUE.equals(b.getAction().getValue(Action.SELECTED_KEY));
    }

    @Test
    void buildsTheGroupsAndActivatesAToolThroughItsButton() {
        ToolPanelLayout panel = new ToolPanelLayout(context.getHost(), 24);

        // Components 0 to 2 are the groups; component 3 is the panel's own tool.
        assertEquals(4, panel.getComponentCount(), "three groups and the panel's own tool");
        int[] sizes = { 6, 3, 3 };
        for (int g = 0; g < 3; g++) {
            ToolButtonGroup group = (ToolButtonGroup) panel.getComponent(g);
            assertEquals(sizes[g], group.getComponentCount());
            // With an icon size of 24, each button of every group prefers 48 x 32.
            assertEquals(new Dimension(48, 32), group.getComponent(0).getPreferredSize());
        }
        JToggleButton rotate = button(panel, 0, 1);
        assertTrue(rotate.getAction() instanceof FirstGroupSecondTool);
        assertEquals("Turns the view around its centre", rotate.getToolTipText());
        assertEquals(24, rotate.getIcon().getIconWidth());

        rotate.doClick();
        assertTrue(rotate.isSelected());
        assertTrue(selected(rotate), "the tool is active");
        assertEquals(1, activated.size());
        assertSame(rotate.getAction(), activated.get(0), "the views are told of the tool");

        JToggleButton pan = button(panel, 0, 2);
        JToggleButton distance = button(panel, 1, 0);
        pan.doClick();
        distance.doClick();
        // Within a group, only one tool is active at a time. Tools in different groups do not
        // affect each other.
        assertFalse(selected(rotate), "one tool of a group at a time");
        assertTrue(selected(pan));
        assertTrue(selected(distance), "the groups are apart");

        JButton none = (JButton) panel.getComponent(3);
        assertTrue(none.getAction() instanceof PanelTool);
        // The panel's tool deselects every group's tool. It is reported to the views last.
        none.doClick();
        assertFalse(pan.isSelected() || selected(pan) || distance.isSelected() || selected(distance),
                "the panel's tool drops the active tool of every group");
        assertSame(none.getAction(), activated.get(activated.size() - 1));
    }
}
