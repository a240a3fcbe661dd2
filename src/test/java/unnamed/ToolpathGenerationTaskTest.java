package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Detecting the linear profile of the surface near a point (ToolpathGenerationTask). */
class ToolpathGenerationTaskTest {

    @Test
    void detectsTheProfileAlongTheSlopeNearThePoint(@TempDir Path dir) {
        // a ramp rising 10 cm a metre along x, sampled every 2 cm
        SurfaceRouteBuilderTest.Points ramp = new SurfaceRouteBuilderTest.Points();
        // Both loops stop below 1.0, so each axis takes 100 samples from -0.99 to 0.99, about
        // 10,000 points in all; x += 0.02 drifts slightly, and the < bound absorbs it.
        for (double x = -0.99; x < 1.0; x += 0.02) {
            for (double y = -0.99; y < 1.0; y += 0.02) {
                ramp.points.add(new Point3(x, y, 0.1 * x));
            }
        }
        BaseFolder project = new BaseFolder(null, "site", dir) { };
        Session session = new Session(null);
        // The picked point (0, 0, 0) lies on the ramp, since z = 0.1 * 0.
        ToolpathGenerationTask task = new ToolpathGenerationTask(null, new IndexHandle(ramp, dir), project, new Point3d(0, 0, 0), session);

        // Called directly on the test thread, so the profile is made before the session is read
        // below.
        task.doInBackground();

        List<GeometricComponent> made = new ArrayList<>();
        session.forEachComponent(made::add);
        assertEquals(1, made.size());
        ProfileSource profile = (ProfileSource) made.get(0);
        List<Point3d> ends = profile.getPoints();
        assertEquals(2, ends.size());
        Vector3d along = new Vector3d();
        along.sub(ends.get(1), ends.get(0));
        assertTrue(along.length() > 0.05, "a profile, not a point: " + ends);
        along.normalize();
        // The absolute value lets the two ends come in either order.
        assertEquals(1.0, Math.abs(along.x), 0.02, "along the slope: " + along);
        // z over x is the slope whatever the direction's sign: 0.1 for this ramp.
        assertEquals(0.1, along.z / along.x, 0.02, "rising with the ramp: " + along);
        assertTrue(profile.nearestPoint(new Point3d()).distance(new Point3d()) < 0.05, "through the point: " + ends);
        assertTrue(Files.isRegularFile(dir.resolve("profile").resolve("layers.jpg")), "the grid image");
    }
}
