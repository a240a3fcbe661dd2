package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/** A canvas's render task loads, in the background, the site's components its camera sees, and drops them once it turns away (needs Xvfb). */
class RenderTaskTest {

    private static Shell shell(double x, double y, double z) {
        Shell s = new Shell(null, null);
        // Each shell is a cube two units wide, centred on the given point.
        s.box.extend(x - 1, y - 1, z - 1);
        s.box.extend(x + 1, y + 1, z + 1);
        return s;
    }

    @Test
    void theComponentsTheCameraSeesAreLoadedAndDroppedWhenItTurnsAway() throws Exception {
        SiteCoordinateSystem site = new SiteCoordinateSystem("site", null);
        Application.getInstance().setCurrentConverter(site);
        Shell ahead = shell(0, 0, 0);
        // This one lies 40 units along z from the first.
        Shell behind = shell(0, 0, 40);
        site.getExporter().getRootSession().add(ahead);
        site.getExporter().getRootSession().add(behind);
        CameraCanvas[] canvas = { null };
        // The canvas is a Swing component, so it is built and attached on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            canvas[0] = new CameraCanvas(false);
            canvas[0].attach();
        });
        Progress progress = new Progress();
        RenderTask task = new RenderTask(canvas[0], progress);
        assertTrue(canvas[0].getFilters().contains(task), "the task hears of the canvas's frames");

        task.scheduleTask();
        // This waits for the background load. The 10-second limit makes a hang fail the test
        // instead of blocking it.
        task.pendingTask.get(10, TimeUnit.SECONDS);

        SceneLayer layer = canvas[0].getLayerManager().getLayer(site);
        // With the canvas's initial camera only the shell at the origin is in view, and the one at
        // z 40 is not loaded.
        assertEquals(Set.of(ahead.getId()), layer.getGroups().keySet(), "only the component in front of the eye is loaded");
        assertSame(ahead, layer.getGroups().get(ahead.getId()).getUserData());
        assertEquals(1, layer.getBranch().numChildren());
        assertEquals(1, progress.getValue());

        task.scheduleTask();
        task.pendingTask.get(10, TimeUnit.SECONDS);
        // Scheduling again with the same view adds no second copy to the branch.
        assertEquals(1, layer.getBranch().numChildren(), "a component loaded is not loaded twice");

        // The eye moves to z 20 and looks along +z, toward the shell at z 40. The shell at the
        // origin is now behind it.
        canvas[0].lookAt(new Point3d(0, 0, 20), new Vector3d(0, 0, 1), new Vector3d(0, 1, 0));
        task.scheduleTask();
        task.pendingTask.get(10, TimeUnit.SECONDS);
        assertEquals(Set.of(behind.getId()), layer.getGroups().keySet(), "turned round, the camera sees the other one only");
        assertEquals(1, layer.getBranch().numChildren());
        // Progress counts the components loaded in the last pass, so it stays at 1.
        assertEquals(1, progress.getValue());
    }
}
