package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The sphere through four picked points. */
class RouteOptimizerToolTest {

    private EventBus bus;
    private Session session;
    /**
     * This is read at construction, so the static maximum radius is put back after each test.
     */
    private final double savedMax = Config2.sphereRadiusMax;

    @BeforeEach
    void start() {
        // Both overrides return null, because these tests never go through them.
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
        session = new Session(bus);
        session.setRootFolder(new FileRecord(null));
        // The session is made current so the computed sphere lands where inSession() looks.
        SessionManager.setCurrentSession(session);
    }

    @AfterEach
    void stop() {
        SessionManager.setCurrentSession(null);
        Config2.sphereRadiusMax = savedMax;
        bus.shutdown();
    }

    /** A tool that was given the points (on a sphere of radius 1.5 around (3, 1, 2) unless moved). */
    private static RouteOptimizerTool toolWith(double[][] points) {
        RouteOptimizerTool tool = new RouteOptimizerTool();
        tool.initialize(null, null);
        for (double[] p : points) {
            tool.addItem(new Picked(new Point3(p[0], p[1], p[2])));
        }
        return tool;
    }

    /**
     * Each point is 1.5 from (3, 1, 2). The first three are offset along z, x and y. The last is
     * offset (-0.9, 1.2, 0), and sqrt(0.81 + 1.44) = 1.5.
     */
    private static final double[][] ON_SPHERE = { { 3, 1, 3.5 }, { 4.5, 1, 2 }, { 3, -0.5, 2 }, { 2.1, 2.2, 2 } };

    private List<GeometricComponent> inSession() {
        List<GeometricComponent> found = new ArrayList<>();
        session.forEachComponent(found::add);
        return found;
    }

    @Test
    void computesTheSphereThroughFourPickedPointsAndAddsIt() {
        Object result = toolWith(ON_SPHERE).compute();

        Sphere2 sphere = assertInstanceOf(Sphere2.class, result);
        assertEquals(0.0, sphere.getCenter().distance(new org.jogamp.vecmath.Point3d(3, 1, 2)), 1e-9);
        assertEquals(1.5, sphere.getRadius(false), 1e-9);
        assertEquals("Sphere", sphere.getName());
        assertEquals(List.of(sphere), inSession());
    }

    @Test
    void aPointPickedTwiceIsRefused() {
        RouteOptimizerTool tool = toolWith(new double[][] { ON_SPHERE[0] });
        // A point equal to one already picked is refused, and a new point is accepted.
        assertFalse(tool.validateEntry(new Picked(new Point3(3, 1, 3.5))));
        assertTrue(tool.validateEntry(new Picked(new Point3(4.5, 1, 2))));
    }

    @Test
    void noSphereForPointsInOnePlaneOrTooLarge() {
        // All four points lie in the plane z = 0, so no single sphere passes through them.
        assertNull(toolWith(new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 1, 1, 0 } }).compute());
        // With the limit at 1.0, the radius of 1.5 is too large. Neither failed compute adds a
        // component.
        Config2.sphereRadiusMax = 1.0;
        assertNull(toolWith(ON_SPHERE).compute());
        assertTrue(inSession().isEmpty());
    }
}
