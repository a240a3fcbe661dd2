package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The profile tool: a sphere and a profile picked, the profile is laid through the sphere's centre. */
class ProfileToolTest {

    /**
     * The points are kept in the given order.
     */
    private static ProfileSource profile(BaseFolder folder, Point3d... points) {
        ProfileSource s = new ProfileSource(null, folder);
        List<Point3d> list = new ArrayList<>();
        for (Point3d p : points) {
            list.add(p);
        }
        s.setPoints(list);
        return s;
    }

    @Test
    void laysTheProfileThroughTheSphereCentre(@TempDir Path dir) {
        BaseFolder folder = new BaseFolder(null, "site", dir) { };
        Sphere2 sphere = new Sphere2(null, folder);
        sphere.setCenter(new Point3d(1.0, 2.0, 0.5), folder, false);
        sphere.setRadius(0.1, false);
        ProfileSource line = profile(folder, new Point3d(0, 0, 0), new Point3d(4, 0, 0));
        // The cast picks the constructor that takes a List<MenuItem>.
        ProfileTool tool = new ProfileTool((List<MenuItem>) null, 0);

        assertFalse(tool.validateEntry(line), "the sphere comes first");
        assertTrue(tool.validateEntry(sphere));
        tool.addItem(sphere);
        assertTrue(tool.validateEntry(line));
        tool.addItem(line);
        // compute gives a new profile.
        ProfileSource through = (ProfileSource) tool.compute();

        List<Point3d> ends = through.getPoints();
        // The x values of (0,0,0)-(4,0,0) are kept, and y and z come from the centre (1, 2, 0.5),
        // giving (0,2,0.5) and (4,2,0.5).
        assertEquals(new Point3d(0, 2, 0.5), ends.get(0));
        assertEquals(new Point3d(4, 2, 0.5), ends.get(1));
        assertEquals(new Point3d(0, 0, 0), line.getPoints().get(0), "the picked profile stays where it was");
    }

    @Test
    void refusesAProfileOfOnePoint(@TempDir Path dir) {
        BaseFolder folder = new BaseFolder(null, "site", dir) { };
        ProfileTool tool = new ProfileTool((List<MenuItem>) null, 0);
        tool.addItem(new Sphere2(null, folder));

        // A single point makes no line, so it is refused even with a sphere picked.
        assertFalse(tool.validateEntry(profile(folder, new Point3d(1, 1, 1))));
    }
}
