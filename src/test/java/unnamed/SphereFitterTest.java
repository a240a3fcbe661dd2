package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Fitting a sphere to scanned points: the search from a picked point, the fits it rests on. */
class SphereFitterTest {

    private EventBus bus;

    @BeforeEach
    void startBus() {
        // Both hooks return null. The tests use the bus only through initialize, its progress
        // panel and shutdown.
        bus = new EventBus() {
            @Override
            public BaseFolder resolveContext(Map<String, String> arguments, Application app, DocumentMarker marker) {
                return null;
            }

            @Override
            public ParseResult execute(Application app, BaseFolder project, Map<String, String> arguments) {
                return null;
            }
        };
        bus.initialize();
        bus.setProgressPanel(new TaskProgressPanel());
    }

    @AfterEach
    void stopBus() {
        bus.shutdown();
    }

    /** Points on the sphere (centre c, radius r), off it by up to noise. */
    private static List<Candidate> sphere(Point3d c, double r, int n, double noise, long seed) {
        // A fixed seed makes every run produce the same points.
        Random rnd = new Random(seed);
        List<Candidate> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double t = rnd.nextDouble() * 2 * Math.PI;
            // Taking the asin of a uniform value in [-1, 1] makes sin(u) uniform, which spreads
            // the points evenly over the sphere's surface rather than bunching them at the poles.
            double u = Math.asin(2 * rnd.nextDouble() - 1);
            // The distance from the centre varies uniformly within ±noise of the radius.
            double d = r + noise * (2 * rnd.nextDouble() - 1);
            points.add(new Point3(c.x + d * Math.cos(t) * Math.cos(u), c.y + d * Math.sin(t) * Math.cos(u), c.z + d * Math.sin(u)));
        }
        return points;
    }

    private static List<Sphere2> spheresIn(BaseFolder folder) {
        List<Sphere2> found = new ArrayList<>();
        // Every component in the session is cast to Sphere2.
        folder.getSession().forEachComponent(c -> found.add((Sphere2) c));
        return found;
    }

    @Test
    void solveAndReportFitsTheSphereAroundThePickedPoint() {
        Point3d c = new Point3d(2.0, -1.0, 0.5);
        BaseFolder folder = new FileRecord(null);
        List<IndexBase> sources = new ArrayList<>();
        sources.add(new SpatialIndex(100, 0.02, sphere(c, 0.3, 40000, 0.0002, 1), folder));

        // The picked point (2.3, -1, 0.5) lies on the sphere: centre x 2.0 plus radius 0.3. The
        // last argument, 7, becomes the name "Sphere 7".
        String answer = SphereFitter.solveAndReport(sources, new Point3d(2.3, -1.0, 0.5), null, folder, 0, false, 0,
                "ball", null, null, 7);

        assertNull(answer);
        List<Sphere2> spheres = spheresIn(folder);
        assertEquals(1, spheres.size());
        Sphere2 s = spheres.get(0);
        assertEquals("Sphere 7", s.getName());
        assertEquals(0.0, s.getCenter().distance(c), 1e-3);
        assertEquals(0.3, s.getRadius(false), 1e-3);
        // the fit's statistics are kept as text that the fit settings read back as a sphere fit
        ConfigSection stats = Config2.parseSections((String) s.getAttribute("fitStatistics"));
        assertTrue(stats instanceof SphereFitter);
        assertEquals(0.3, stats.getParams()[3], 1e-3);
    }

    @Test
    void solveAndReportWithoutPointsAddsNothingAndReportsOnlyWhenAsked() {
        BaseFolder folder = new FileRecord(null);
        List<IndexBase> sources = new ArrayList<>();
        sources.add(new SpatialIndex(100, 0.01, sphere(new Point3d(), 0.3, 2000, 0.0, 2), folder));
        // (10, 10, 10) is about 17 from the points, which lie within 0.3 of the origin.
        Point3d farAway = new Point3d(10, 10, 10);

        // Without "reportfailure" a failed fit also returns null, just as a success does, so the
        // empty folder is checked as well.
        assertNull(SphereFitter.solveAndReport(sources, farAway, null, folder, 0, false, 0, "x", null, null, 1));
        assertEquals("Sphere fit failed",
                SphereFitter.solveAndReport(sources, farAway, null, folder, 0, false, 0, "x", "reportfailure", null, 1));
        assertTrue(spheresIn(folder).isEmpty());
    }

    @Test
    void circleSearchFitsTheSphereOfALargePickedSurface() {
        Point3d c = new Point3d(0, 0, 0);
        List<Candidate> points = sphere(c, 0.3, 30000, 0.0002, 3);
        SphereFitParams spec = new SphereFitParams(true, 0.0, 2.0);
        spec.setSpatialIndex(new SpatialIndex(100, 0.02, points, null));
        // The search starts at a surface point, 0.3 from the true centre, not at the centre.
        spec.center = new Point3d(0.3, 0, 0);
        spec.label = "test";

        ConfigSection fit = SphereFitter.solveCandidate(spec, null, false, 0, null, 2.0f, 1, null, 0);

        assertNotNull(fit);
        // Params 0..2 are the centre (Point3d reads the first three values), and param 3 is the
        // radius.
        assertEquals(0.0, new Point3d(fit.getParams()).distance(c), 2e-3);
        assertEquals(0.3, fit.getParams()[3], 2e-3);
    }

    @Test
    void closedFormFitsNeedFourPointsNotInOnePlane() {
        // Four points in general position fix exactly one sphere, so the radius comes out exact.
        // Three points, or four in one plane, do not fix one and must fail.
        List<Candidate> points = sphere(new Point3d(1, 2, 3), 2.0, 4, 0.0, 4);
        SphereFitter fitter = new SphereFitter();
        assertTrue(fitter.fitLeastSquares(points));
        assertEquals(2.0, fitter.getParams()[3], 1e-9);
        assertFalse(new SphereFitter().fitLeastSquares(points.subList(0, 3)));
        List<Candidate> flat = List.of(new Point3(0, 0, 0), new Point3(1, 0, 0), new Point3(0, 1, 0), new Point3(1, 1, 0));
        assertFalse(new SphereFitter().fitLeastSquares(flat));
    }

    @Test
    void algebraicFitsGiveTheRadiusOfAnOffsetSphere() {
        // The centre is 100 away while the radius is 1, so the fits must stay accurate far from
        // the origin. The points are packed as x, y, z triples.
        List<Candidate> points = sphere(new Point3d(100, 0, 0), 1.0, 5000, 0.001, 5);
        double[] xyz = new double[3 * points.size()];
        for (int i = 0; i < points.size(); i++) {
            xyz[3 * i] = points.get(i).getX();
            xyz[3 * i + 1] = points.get(i).getY();
            xyz[3 * i + 2] = points.get(i).getZ();
        }
        for (PropertyMap fit : List.of(SphereFitter.fitSphere(xyz, points.size()), SphereFitter.fitQuadric(xyz, points.size()))) {
            assertEquals(1.0, fit.getDouble("radius", 0.0), 1e-3);
            assertEquals(0.0, ((Point3d) fit.get("center")).distance(new Point3d(100, 0, 0)), 1e-3);
        }
    }
}
