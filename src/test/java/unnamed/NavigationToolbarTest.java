package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import widgets.Button;
import widgets.Control;
import widgets.Overlay;

/**
 * The navigation bar over a walk view, its buttons pressed as a click does: a view preset of the fly set,
 * walk/fly, eye height over the ground, the projection and the stations (needs Xvfb).
 */
class NavigationToolbarTest {
    private JFrame frame;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void press(Control c) throws Exception {
        SwingUtilities.invokeAndWait(((Button) c)::press);
    }

    @Test
    void theButtonsTurnTheViewSwitchWalkingSnapToTheGroundAndProject() throws Exception {
        WalkViewPanel[] view = { null };
        SwingUtilities.invokeAndWait(() -> {
            view[0] = new WalkViewPanel(null, ViewMode.MANUAL, true, "navigation test");
            frame = new JFrame("navigation");
            frame.setSize(400, 300);
            frame.add(view[0]);
            frame.setVisible(true);
            view[0].setActive(true);
            view[0].initView();
            TriangleArray ground = new TriangleArray(3, GeometryArray.COORDINATES);
            ground.setCoordinates(0, new Point3d[] { new Point3d(-50, -3, 50), new Point3d(50, -3, 50), new Point3d(0, -3, -50) });
            BranchGroup scene = new BranchGroup();
            Shape3D floor = new Shape3D(ground);
            ground.setCapability(GeometryArray.ALLOW_INTERSECT);
            scene.addChild(floor);
            view[0].getCanvas().addToScene(scene);
            view[0].getCanvas().lookAt(new Point3d(0, 7, 5), null, new Point3d(0, 0, 0), null, false, false);
        });
        Thread.sleep(1000); // the scene's picking structure is brought up to date by Java3D's threads
        List<Control> bar = view[0].getNavigationBar().getControls();

        Overlay presets = (Overlay) bar.get(0);
        assertFalse(presets.isVisible());
        press(bar.get(1));
        assertTrue(presets.isVisible(), "the fly button shows the view presets");
        press(presets.getControls().get(0));
        assertTrue(view[0].getCanvas().getViewState().direction.epsilonEquals(ViewSide.FRONT.getDirection(), 1e-6),
                "looking at the front: " + view[0].getCanvas().getViewState().direction);

        boolean walking = view[0].isWalking();
        press(bar.get(4));
        assertNotEquals(walking, view[0].isWalking(), "walk/fly switched");

        press(bar.get(5));
        assertEquals(-3 + Application.getEyeLevel(), view[0].getCanvas().getViewState().eye.y, 1e-3, "at eye height over the ground");

        press(bar.get(6));
        assertEquals(Projection.ORTHOGRAPHIC, view[0].getProjection());
        press(bar.get(6));
        assertEquals(Projection.PERSPECTIVE, view[0].getProjection());

        boolean shown = view[0].isStationsShown();
        press(bar.get(9)); // after the separator (no points button without a bus)
        assertNotEquals(shown, view[0].isStationsShown(), "stations shown or hidden");
    }

    @Test
    void theBoxPanelOpensAtTheCornerOfItsParent() throws Exception {
        java.awt.Point[] at = new java.awt.Point[2];
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("box panel test");
            frame.setBounds(200, 150, 400, 300);
            frame.setVisible(true);
            TransformPanel panel = new TransformPanel(frame.getContentPane(), null, true);
            panel.setVisible(true);
            at[0] = frame.getContentPane().getLocationOnScreen();
            at[1] = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JPopupMenu.class, panel).getLocationOnScreen();
            panel.setVisible(false);
        });
        assertEquals(new java.awt.Point(at[0].x + 5, at[0].y + 5), at[1]);
    }
}
