package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The viewer options set the 3D view's budget and scene state, and make its render task choose again (needs Xvfb). */
class ViewerOptionsTest {

    private ApplicationContext context;

    @AfterEach
    void close() throws Exception {
        // The freeze is static; resetting it after each test keeps later tests from starting
        // frozen.
        ViewerSceneState.frozen.set(false);
        SwingUtilities.invokeAndWait(() -> context.shutdown());
    }

    @Test
    void theOptionsReachTheViewAndItsBudget() throws Exception {
        AudioDevice[] view = { null };
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            view[0] = new AudioDevice(context, false, false, ViewKind.VIEW3D);
            context.addViewer(view[0]);
            // The canvas is attached before the render task is built on it.
            view[0].getCanvas().attach();
        });
        CameraCanvas canvas = view[0].getCanvas();
        RenderTask task = new RenderTask(canvas, new Progress());
        ViewerOptions options = new ViewerOptions();

        assertTrue(options.setValue(ViewerSetting.METHOD, BoundsMode.HYBRID, true));
        assertEquals(BoundsMode.HYBRID, canvas.getSceneState().getBoundsMode());
        assertEquals(BoundsMode.HYBRID, options.getValue(ViewerSetting.METHOD));
        // The counter is read after the method change and must already show a run.
        long runs = task.generation.get();
        assertTrue(runs > 0, "the view's render task chooses again");

        assertTrue(options.setValue(ViewerSetting.OVERLAP, 0.5, true));
        // The budget settings are static on SectorBudget, not held by the canvas.
        assertEquals(0.5, SectorBudget.getRange(), 1e-9);
        assertTrue(options.setValue(ViewerSetting.BY_TAN, false, true));
        assertFalse(SectorBudget.isAdaptive());
        assertEquals(false, options.getValue(ViewerSetting.BY_TAN));
        assertTrue(options.setValue(ViewerSetting.GO_BEHIND, 2.0, true));
        assertEquals(2.0, SectorBudget.getRotation(), 1e-9);
        assertTrue(options.setValue(ViewerSetting.RANGE_END, 9, true));
        assertEquals(9, canvas.getSceneState().getRangeEnd());
        // Setting the range end leaves the range start at 0.
        assertEquals(0, options.getValue(ViewerSetting.RANGE_START), "a case stops after its own update");

        assertTrue(options.setValue(ViewerSetting.FREEZE_UPDATE, true, true));
        // A baseline taken after the freeze: the next change must not move it.
        long frozenRuns = task.generation.get();
        assertTrue(options.setValue(ViewerSetting.SHOW_FRUSTUM, true, true));
        assertTrue(ViewerSceneState.isShowFrustum());
        assertEquals(frozenRuns, task.generation.get(), "frozen views choose nothing again");
    }
}
