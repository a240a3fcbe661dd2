package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PairMetricsTest {

    @TempDir
    Path dir;

    /** An end at (x, y, 0) whose axis runs along the direction, normal up (+Z). */
    private static Orientation end(double x, double y, double ax, double ay) {
        Orientation o = new Orientation();
        o.setOrigin(new Point3d(x, y, 0.0));
        o.setAxes(new Vector3d(ax, ay, 0.0), new Vector3d(0.0, 0.0, 1.0), false, false);
        return o;
    }

    private BaseFolder folder() {
        return new BaseFolder(null, "project", dir) {
        };
    }

    private static double metric(PropertyMap m, String name) {
        for (Object key : m.keys()) {
            if (((String) key).contains(name)) {
                return (Double) m.get(key);
            }
        }
        throw new AssertionError("no metric " + name + " in " + m);
    }

    @Test
    void comparesTwoPairsOfOrientedEnds() {
        // pair A: ends 10 apart along X with parallel axes; pair B the same, one further along +Y
        PropertyMap same = PairMetrics.computeMetrics(end(0, 0, 0, 1), end(0, 1, 0, 1), end(10, 0, 0, 1),
                end(10, 1, 0, 1), 1.0, 0.0, 1.0, 0.0, folder());
        assertNotNull(same);
        assertEquals(6, same.size());
        assertEquals(0.0, metric(same, "EndDirectionAngle"), 1e-6);
        assertEquals(0.0, metric(same, "CenterAxialChange"), 1e-6);
        assertEquals(0.0, metric(same, "EndUpOffset"), 1e-6);

        // the second end of pair B turned by 0.1 rad
        double turn = 0.1;
        PropertyMap turned = PairMetrics.computeMetrics(end(0, 0, 0, 1), end(0, 1, 0, 1), end(10, 0, 0, 1),
                end(10, 1, Math.sin(turn), Math.cos(turn)), 1.0, 0.0, 1.0, 0.0, folder());
        assertEquals(turn, metric(turned, "EndDirectionAngle"), 1e-6, "the axes pass as floats");
        assertTrue(metric(turned, "EndUpOffset") > 0.05, "the turned end's sides move across");

        // parallel axes aslant, whose float dot product comes out a little above one
        double c = Math.cos(0.0634), s = Math.sin(0.0634);
        PropertyMap aslant = PairMetrics.computeMetrics(end(0, 0, c, s), end(0, 1, c, s), end(10, 0, c, s),
                end(10, 1, c, s), 1.0, 0.0, 1.0, 0.0, folder());
        assertEquals(0.0, metric(aslant, "EndDirectionAngle"), 1e-3);
    }

    @Test
    void missingEndOrFolderGivesNoMetrics() {
        Orientation a = end(0, 0, 0, 1);
        assertNull(PairMetrics.computeMetrics(a, a, a, null, 1, 0, 1, 0, folder()));
        assertNull(PairMetrics.computeMetrics(a, a, a, a, 1, 0, 1, 0, null));
    }

    @Test
    void endpointLabelsNameTheBearing() {
        PairEndpoint e = new PairEndpoint(end(0, 0, 1, 1), end(5, 0, 1, 0.2), 2.0, folder());
        assertTrue(e.startValid && e.endValid);
        assertEquals("Start axis: E 45.000\u00b0 N", e.startLabel);
        assertEquals(1.0, e.startPoint.distance(e.startLeftPoint), 1e-6, "left and right lie half the width away");
        assertEquals(2.0, e.startLeftPoint.distance(e.startRightPoint), 1e-6);
    }
}
