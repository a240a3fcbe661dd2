package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Reviewing a detected item: the scene view takes the item the bus selects, its tool bar and info panel
 * show it, and its buttons add it to the group and take it out again (needs Xvfb).
 */
class SceneViewTest {
    private ApplicationContext bus;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> bus.shutdown());
    }

    private static List<String> labels(Container c) {
        List<String> texts = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null) {
                texts.add(((JLabel) child).getText().trim());
            }
            if (child instanceof Container) {
                texts.addAll(labels((Container) child));
            }
        }
        return texts;
    }

    @Test
    void theSelectedItemIsShownInfoedAndAddedToTheGroup() throws Exception {
        Context2 controller = new Context2("items");
        SceneView[] view = { null };
        InfoPanel2[] info = { null };
        SwingUtilities.invokeAndWait(() -> {
            bus = new ApplicationContext();
            bus.initialize();
            view[0] = new SceneView(controller, bus, true);
            info[0] = new InfoPanel2("info", controller, view[0]);
        });
        assertNull(view[0].getSelected());

        Descriptor item = new Descriptor(3, "wall 3");
        item.setKey("base");
        item.setKind("wall");
        item.setType("plane");
        item.setKinds(Descriptor.EDITABLE_KIND);
        item.getTracks().put(TrackNameParser.buildQualifiedName("height", -1, -1, false, false, false, false, true), "2.5");
        SwingUtilities.invokeAndWait(() -> bus.post(new ChangeEvent2(ChangeKind.SELECTION_CHANGED, List.of(item))));

        assertSame(item, view[0].getSelected());
        assertTrue(labels(view[0]).contains("wall 3:wall 3 (not marked)"), labels(view[0]).toString());
        List<String> rows = labels(info[0]);
        assertTrue(rows.contains("wall 3") && rows.contains("wall"), rows.toString());
        assertTrue(rows.contains("height"), "a row a track: " + rows);

        SwingUtilities.invokeAndWait(() -> view[0].addSelected());
        assertEquals(List.of(item), controller.getGroup().getItems());
        SwingUtilities.invokeAndWait(() -> view[0].removeSelected());
        assertTrue(controller.getGroup().getItems().isEmpty());
        assertFalse(controller.getHistory().isEmpty());
    }
}
