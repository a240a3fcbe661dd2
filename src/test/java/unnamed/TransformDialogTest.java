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

    /** The slider that follows the field's label. */
    private static JSlider slider(TransformDialog dialog, String field) {
        JSlider found = null;
        List<Component> parts = all(dialog.getContentPane());
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof JLabel && field.equals(((JLabel) parts.get(i)).getText())) {
                for (int j = i + 1; found == null && j < parts.size(); j++) {
                    if (parts.get(j) instanceof JSlider) {
                        found = (JSlider) parts.get(j);
                    }
                }
            }
        }
        assertNotNull(found, "a slider for each field");
        return found;
    }

    private static TransformDialog open(SceneObject object) throws Exception {
        ModelImportEntry item = new ModelImportEntry(null, new File("pump.obj"));
        item.setSceneObject(object);
        TransformDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> dialog[0] = new TransformDialog(new ToolProjectHandle(new SessionProject()), item));
        return dialog[0];
    }

    @Test
    void eachRotationSliderTurnsTheObjectAboutItsOwnAxis() throws Exception {
        SceneObject pump = new SceneObject() {
        };
        TransformDialog dialog = open(pump);
        JSlider x = slider(dialog, "Rotation X");
        JSlider z = slider(dialog, "Rotation Z");
        SwingUtilities.invokeAndWait(() -> x.setValue(x.getValue() + 90));
        SwingUtilities.invokeAndWait(() -> z.setValue(z.getValue() + 90));

        Matrix4d m = new Matrix4d();
        pump.getTransform().get(m);
        // 90 about x, then 90 about z: x -> y, y -> z, z -> x
        assertEquals(1.0, m.m10, 1e-9, "x turned onto y");
        assertEquals(1.0, m.m21, 1e-9, "y turned onto z: the x turn is kept");
        assertEquals(1.0, m.m02, 1e-9, "z turned onto x");
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }

    @Test
    void theOffsetSliderMovesTheObjectAlongItsAxis() throws Exception {
        SceneObject pump = new SceneObject() {
        };
        TransformDialog dialog = open(pump);

        JSlider slider = slider(dialog, "Offset X");
        SwingUtilities.invokeAndWait(() -> slider.setValue(slider.getValue() + 5));

        Matrix4d m = new Matrix4d();
        pump.getTransform().get(m);
        assertEquals(5.0, m.m03, 1e-9, "moved 5 along x");
        assertEquals(0.0, m.m13, 1e-9);
        assertEquals(0.0, m.m23, 1e-9);
        assertEquals(1.0, m.m00, 1e-9, "not turned");
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }

    /** Answers No to the question that the dialog asks. */
    private static void answerNo() throws Exception {
        javax.swing.AbstractButton no = null;
        for (int i = 0; i < 100 && no == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && !(w instanceof TransformDialog) && w.isVisible()) {
                    no = (javax.swing.AbstractButton) all((Container) w).stream()
                            .filter(c -> c instanceof javax.swing.AbstractButton && "No".equals(((javax.swing.AbstractButton) c).getText())).findFirst().orElse(null);
                }
            }
        }
        assertNotNull(no, "the unlock question");
        SwingUtilities.invokeAndWait(no::doClick);
    }

    @Test
    void aLockedChildThatStaysLockedIsNotMoved() throws Exception {
        SceneObject valve = new SceneObject() {
        };
        ModelImportEntry child = new ModelImportEntry(null, new File("valve.obj"));
        child.setSceneObject(valve);
        child.getOwners().add(new Owner("1", "pump", null, null, 0, 0, true));
        ModelImportEntry item = new ModelImportEntry(null, new File("pump.obj"));
        item.setSceneObject(new SceneObject() {
        });
        item.getChildren().add(child);
        TransformDialog[] dialog = { null };
        SwingUtilities.invokeLater(() -> dialog[0] = new TransformDialog(new ToolProjectHandle(new SessionProject()), item));
        answerNo();
        SwingUtilities.invokeAndWait(() -> { });
        JSlider slider = slider(dialog[0], "Offset X");
        SwingUtilities.invokeLater(() -> slider.setValue(slider.getValue() + 5));
        answerNo();
        SwingUtilities.invokeAndWait(() -> { });

        Matrix4d m = new Matrix4d();
        valve.getTransform().get(m);
        assertEquals(0.0, m.m03, 1e-9, "the locked child stays where it was");
        SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
    }
}
