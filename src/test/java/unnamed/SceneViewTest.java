package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
 * Reviewing a detected item: the scene view of the item sets window (Tools menu) takes the item that the
 * item's context menu sends it, its tool bar and info panel
 * show it, and its buttons add it to the group and take it out again (needs Xvfb).
 */
class SceneViewTest {
    private ApplicationContext bus;
    private ItemSetsWindow sets;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            sets.dispose();
            bus.shutdown();
        });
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

    /** The icon of the info panel's row of the name. */
    private static javax.swing.Icon icon(Container c, String row) {
        List<JLabel> cells = new ArrayList<>();
        collect(c, cells);
        for (int i = 0; i + 1 < cells.size(); i++) {
            if (row.equals(cells.get(i).getText())) {
                return cells.get(i + 1).getIcon();
            }
        }
        return null;
    }

    private static void collect(Container c, List<JLabel> cells) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                cells.add((JLabel) child);
            } else if (child instanceof Container) {
                collect((Container) child, cells);
            }
        }
    }

    @Test
    void theSelectedItemIsShownInfoedAndAddedToTheGroup() throws Exception {
        SceneView[] view = { null };
        SelectionInfoPanel[] info = { null };
        SwingUtilities.invokeAndWait(() -> {
            bus = new ApplicationContext();
            bus.initialize();
            javax.swing.JMenu tools = new MainMenu(null).getMenu(3);
            for (Component item : tools.getMenuComponents()) {
                if (item instanceof javax.swing.JMenuItem && "Item sets...".equals(((javax.swing.JMenuItem) item).getText())) {
                    ((javax.swing.JMenuItem) item).doClick();
                }
            }
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof ItemSetsWindow && w.isVisible()) {
                    sets = (ItemSetsWindow) w;
                }
            }
            view[0] = sets.getSceneView();
            info[0] = new SelectionInfoPanel("info", sets, view[0]);
        });
        ItemSetsWindow controller = sets;
        assertNull(view[0].getSelected());

        Descriptor item = new Descriptor(3, "wall 3");
        item.setKey("base");
        item.setKind("wall");
        item.setType("plane");
        item.setKinds(Descriptor.EDITABLE_KIND);
        item.getTracks().put(TrackNameParser.buildQualifiedName("height", -1, -1, false, false, false, false, true), "2.5");
        item.setModeState(1);
        SwingUtilities.invokeAndWait(() -> controller.openInScene(item, view[0], null)); // as the item's context menu does

        assertSame(item, view[0].getSelected());
        assertTrue(labels(view[0]).contains("wall 3:wall 3 (not marked)"), labels(view[0]).toString());
        assertFalse(VideoRecordingDialogTest.tooltip(view[0], "Remove the item").isEnabled(), "a plane is not removed from its sets");
        List<String> rows = labels(info[0]);
        assertTrue(rows.contains("wall 3") && rows.contains("wall"), rows.toString());
        assertTrue(rows.contains("height"), "a row a track: " + rows);
        assertNotNull(icon(info[0], "Mode"));
        Descriptor next = new Descriptor(4, "wall 4");
        next.setKey("base");
        SwingUtilities.invokeAndWait(() -> info[0].setItem(next));
        assertNull(icon(info[0], "Mode"), "no mode set: not the icon of the item before");
        SwingUtilities.invokeAndWait(() -> info[0].setItem(item));

        SwingUtilities.invokeAndWait(() -> view[0].addSelected());
        assertEquals(List.of(item), controller.getGroup().getItems());
        SwingUtilities.invokeAndWait(() -> view[0].removeSelected());
        assertTrue(controller.getGroup().getItems().isEmpty());
        assertFalse(controller.getHistory().isEmpty());
    }
}
