package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.Test;

/** Moving an object with the transform dialog: the sliders' values become its transform (needs Xvfb). */
class TransformDialogTest {

    private static List<Component> all(Container c) {
        List<Component> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            found.add(child);
            if (child instanceof Container) {
                found.addAll(all((Container) child));
            }
        }
        return found;
    }

    @Test
    void theOffsetSliderMovesTheObjectAlongItsAxis() throws Exception {
        Item3 item = new Item3(null, new File("pump.obj"));
        SceneObject pump = new SceneObject() {
        };
        item.setSceneObject(pump);
        TransformDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> dialog[0] = new TransformDialog(new AppFrame(new Project3()), item));

        JSlider offsetX = null;
        List<Component> parts = all(dialog[0].getContentPane());
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof JLabel && "Offset X".equals(((JLabel) parts.get(i)).getText())) {
                for (int j = i + 1; offsetX == null && j < parts.size(); j++) {
                    if (parts.get(j) instanceof JSlider) {
                        offsetX = (JSlider) parts.get(j);
                    }
                }
            }
        }
        assertNotNull(offsetX, "a slider for each field");
        JSlider slider = offsetX;
        SwingUtilities.invokeAndWait(() -> slider.setValue(slider.getValue() + 5));

        Matrix4d m = new Matrix4d();
        pump.getTransform().get(m);
        assertEquals(5.0, m.m03, 1e-9, "moved 5 along x");
        assertEquals(0.0, m.m13, 1e-9);
        assertEquals(0.0, m.m23, 1e-9);
        assertEquals(1.0, m.m00, 1e-9, "not turned");
        SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
    }
}
