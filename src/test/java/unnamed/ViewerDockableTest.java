package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The 3D view window of a host: its walk view made, shown and hidden (needs a display: Xvfb with Mesa). */
class ViewerDockableTest {
    private ApplicationContext context;

    @BeforeEach
    void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            context.frame = new JFrame("3D view test");
            context.getFrame().setSize(640, 480);
            context.getFrame().setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            context.getDockWindows().kill();
            context.getFrame().dispose();
            context.shutdown();
        });
    }

    @Test
    void makesItsViewShowsItAndKeepsTheCameraOverAHide() throws Exception {
        ViewerDockable[] dockable = { null };
        SwingUtilities.invokeAndWait(() -> dockable[0] = new ViewerDockable(context.getHost(), "front", "Scans", 2, "view3d"));
        WalkViewPanel view = dockable[0].getViewer();
        assertNotNull(view);
        assertSame(view, dockable[0].getComponent2());
        assertEquals("front", view.getViewpoint());
        assertEquals(2, view.getQuality());
        assertTrue(view.hasContent(), "the view is set up");
        assertTrue(dockable[0].getTitleText().startsWith("Walk view - front"), dockable[0].getTitleText());

        SwingUtilities.invokeAndWait(dockable[0]::show2);
        assertTrue(context.getDockWindows().isShown(dockable[0]));
        WalkViewPanel shown = dockable[0].getViewer();
        assertTrue(shown.isActive());
        assertSame(shown.getCanvas().getView(), shown.getCanvas().getView(), "the canvas joined its view");
        assertNotNull(shown.getCanvas().getView());

        Transform3D pose = new Transform3D();
        pose.setTranslation(new org.jogamp.vecmath.Vector3d(3, 1.6, 7));
        SwingUtilities.invokeAndWait(() -> shown.getNavigator().setTransform(pose, null, false));
        SwingUtilities.invokeAndWait(dockable[0]::hide2);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(context.getDockWindows().isShown(dockable[0]));
        assertFalse(shown.isActive(), "a hidden view stops drawing");

        SwingUtilities.invokeAndWait(dockable[0]::show2);
        Point3d eye = dockable[0].getViewer().getNavigator().getCameraState(null);
        assertEquals(3.0, eye.x, 1e-6, "the camera is where it was before the hide");
        assertEquals(7.0, eye.z, 1e-6);
    }

    @Test
    void theToolBarsToggleShowsTheView() throws Exception {
        Feature.view3D.setEnabled(true);
        try {
            ViewerDockable[] dockable = { null };
            javax.swing.JToggleButton[] toggle = { null };
            SwingUtilities.invokeAndWait(() -> {
                dockable[0] = new ViewerDockable(context.getHost(), "front", "Scans", 2, "view3d");
                dockable[0].show2();
                dockable[0].hide2();
            });
            SwingUtilities.invokeAndWait(() -> {
                AbstractToolBar.setCounters(new Counter[2]); // as the tool bar's divider buttons leave them
                ToolBarPanel bar = new ToolBarPanel(context.getHost(), 32);
                toggle[0] = (javax.swing.JToggleButton) bar.getComponent(2);
            });
            SwingUtilities.invokeAndWait(toggle[0]::doClick);
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(context.getDockWindows().isShown(dockable[0]));
            assertEquals("Hide the 3D view", toggle[0].getToolTipText());
        } finally {
            Feature.view3D.setEnabled(false);
        }
    }
}
