package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A click on a 3D view resolved to the shape of the open document under it (needs a display: Xvfb). */
class PickResolverTest {
    @TempDir
    Path dir;

    @AfterEach
    void closeProject() {
        Application.getInstance().setProject(null);
    }

    @Test
    void aClickNearAShapesCentreResolvesToTheShapeSnappedToItsCentre() {
        Application.getInstance().setProject(SyncFolder.fromPath(dir, true));
        Shell square = new Shell(null, null);
        square.addTriangles(List.of(new Point3d(1, 1, 0), new Point3d(3, 1, 0), new Point3d(3, 3, 0),
                new Point3d(1, 1, 0), new Point3d(3, 3, 0), new Point3d(1, 3, 0)));
        Application.getSession().add(square);

        AudioDevice view = new AudioDevice(null, true, false, ViewKind.VIEW3D);
        CameraCanvas camera = view.getCanvas();
        camera.lookAt(new Point3d(2, 2, 10), null, new Point3d(2, 2, 0), null, false, false);
        Point2d centre = camera.toScreen(new Point3d(2, 2, 0));

        PickOutcome pick = PickResolver.resolvePick((int) centre.x + 3, (int) centre.y - 2, camera, null, true, true, true,
                0.5, 5, null, false);
        assertTrue(pick.active);
        assertSame(square, PickResolver.chooseResult(pick, camera));
        assertEquals(new Point3d(2, 2, 0), pick.end, "snapped to the centre");

        PickOutcome miss = PickResolver.resolvePick((int) centre.x + 60, (int) centre.y, camera, null, true, true, true,
                0.5, 5, null, false);
        assertNull(PickResolver.chooseResult(miss, camera), "nothing within 5 pixels");
    }

    @Test
    void aViewFromAslantShowsThePointItLooksAtInItsMiddle() {
        CameraCanvas camera = new CameraCanvas(Projection.PERSPECTIVE, 200, 100);
        camera.lookAt(new Point3d(2, -8, 10), null, new Point3d(2, 2, 0), null, false, false);
        Point2d centre = camera.toScreen(new Point3d(2, 2, 0));
        assertEquals(100, centre.x, 1e-6);
        assertEquals(50, centre.y, 1e-6);
    }

    @Test
    void aPickRayIsMovedOnceByATransform() {
        Transform3D turn = new Transform3D();
        turn.rotX(Math.PI / 2);
        turn.setTranslation(new Vector3d(1, 0, 0));
        CameraCanvas camera = new CameraCanvas(Projection.PERSPECTIVE, 200, 100);
        camera.lookAt(new Point3d(0, 0, 10), new Vector3d(0, 0, -1), new Vector3d(0, 1, 0));
        ShapeBounds ray = new ShapeBounds(camera, null, new Point2d(100, 50), null);
        ray.applyTransform(turn);
        assertTrue(new Point3d(1, -10, 0).epsilonEquals(ray.start, 1e-9), "start " + ray.start);

        camera.setProjection(Projection.ORTHOGRAPHIC);
        ShapeBounds parallel = new ShapeBounds(camera, null, new Point2d(100, 50), null);
        parallel.applyTransform(turn);
        assertTrue(new Vector3d(0, 1, 0).epsilonEquals(parallel.startNormal, 1e-9), "normal " + parallel.startNormal);
    }
}
