package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The model viewer: a model file opened, chosen, and read at the unit and scale its panel sets (needs Xvfb). */
class ViewerDialogTest {
    @TempDir
    Path dir;
    private ApplicationContext context;
    private ViewerDialog dialog;

    /**
     * Disposal and shutdown run on the event thread; clearing the project leaves later tests
     * without one.
     */
    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            dialog.dispose();
            context.shutdown();
        });
        Application.getInstance().setProject(null);
    }

    /**
     * Collects matches at every depth, parents before their children.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    @Test
    void aChosenModelIsReadAtTheUnitAndScaleOfThePanel() throws Exception {
        Application.getInstance().setProject(SyncFolder.fromPath(dir, true));
        Path file = dir.resolve("box.obj");
        // An OBJ square: four vertices and one four-sided face in the group floor.
        Files.writeString(file, "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\ng floor\nf 1 2 3 4\n");
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            dialog = new ViewerDialog(null, context, Application.getInstance(), null);
        });
        // Opening on the event thread makes the model chosen by the time the next line reads it.
        SwingUtilities.invokeAndWait(() -> context.openPath(file));

        ModelNode model = dialog.getModel();
        assertNotNull(model, "the model opened is chosen");
        assertTrue(dialog.isLoaded());
        assertEquals(1, context.getTable().getRowCount());
        assertEquals("box.obj", context.getTable().getValueAt(0, 0));

        SwingUtilities.invokeAndWait(() -> {
            for (JComboBox<?> box : find(dialog.getContentPane(), JComboBox.class)) {
                // The unit box is told apart by the type of its first item.
                if (box.getItemCount() > 0 && box.getItemAt(0) instanceof LengthUnit) {
                    box.setSelectedItem(LengthUnit.MILLIMETER);
                } else if (box.getItemCount() == 3) {
                    // The other three-item box gets its second entry, which the scale checked
                    // below depends on.
                    box.setSelectedIndex(1);
                }
            }
            for (JCheckBox check : find(dialog.getContentPane(), JCheckBox.class)) {
                // Each click toggles the box, so a box that started checked ends cleared.
                check.doClick();
            }
        });
        assertEquals(LengthUnit.MILLIMETER, model.getUnits());
        // Millimetres give a scale of 1000.
        assertEquals(1000, model.getScale());
        assertFalse(model.isIdentityTransform(), "the box was cleared: the model is turned into the scene's frame");
    }
}
