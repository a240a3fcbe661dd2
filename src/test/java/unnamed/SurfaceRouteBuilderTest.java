package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Growing a surface from a seed point and finding its outline (SurfaceRouteBuilder.generate). */
class SurfaceRouteBuilderTest {

    /** An index over the points the test makes; it keeps the points that pass the selection entries. */
    static final class Points extends IndexBase {
        final List<Candidate> points = new ArrayList<>();

        /** Points 2 cm apart on the level z over [x0, x1) x [y0, y1), except in the hole (x, y, x, y; may be null). */
        Points patch(double x0, double x1, double y0, double y1, double z, double[] hole) {
            for (double x = x0 + 0.01; x < x1; x += 0.02) {
                for (double y = y0 + 0.01; y < y1; y += 0.02) {
                    if (hole == null || x < hole[0] || x >= hole[2] || y < hole[1] || y >= hole[3]) {
                        points.add(new Point3(x, y, z));
                    }
                }
            }
            return this;
        }

        @Override
        public void populate(List<SelectionEntry> primary, List<SelectionEntry> secondary, List<Candidate> out, boolean exact, int priority,
                Function<? super Candidate, Candidate> target, int limit) {
            List<SelectionEntry> all = new ArrayList<>(primary);
            if (secondary != null) {
                all.addAll(secondary);
            }
            for (Candidate c : points) {
                if (all.stream().map(SelectionEntry::toPredicate).allMatch(p -> p.test(c)) && (limit <= 0 || out.size() < limit)) {
                    out.add(target.apply(c));
                }
            }
        }

        @Override public BaseFolder createCursor() { return null; }
        @Override public void flush() { }
        @Override public String describe() { return points.size() + " points"; }
        @Override public boolean isOpen() { return true; }
        @Override public IndexHandle getIndexHandle() { return null; }
        @Override public Candidate insertEntry(Point3d edge0, Vector3d expression, double a, double b, float cardinality,
                boolean inner, int limit, int count, Item item, boolean ignore1, List<SelectionEntry> set, CombineMode combine,
                List<SelectionEntry> second, Predicate<Candidate> vfunc) { return null; }
    }

    /** A floor (cells of 0.4 m around the seed at the origin) with a hole of one cell, beside a platform 25 cm higher. */
    private static Points floorWithHoleAndStep() {
        return new Points().patch(-0.6, 1.4, -0.6, 1.0, 0.0, new double[] { 0.2, 0.2, 0.6, 0.6 })
                .patch(1.4, 2.2, -0.6, 1.0, 0.25, null);
    }

    private static SurfaceResult grow(Points index, boolean purge) {
        DetectionInput input = new DetectionInput(false, purge, false, false);
        input.origin = new Point3d(0.0, 0.0, 0.0);
        input.direction = new Vector3d(0.0, 0.1, 1.0);
        List<IndexBase> elements = new ArrayList<>();
        elements.add(index);
        input.setElements(elements);
        return SurfaceRouteBuilder.generate(input, IndexBase.PRIORITY_HIGH, null, false, 0, false, false, null, null);
    }

    @Test
    void growsTheFloorUpToTheStepAndOutlinesItWithItsHole() {
        SurfaceResult result = grow(floorWithHoleAndStep(), false);

        assertNotNull(result);
        assertEquals(0.0, result.orientation.getNormal().angle(new Vector3d(0, 0, 1)), 1e-6, "frame fitted to the floor");
        assertEquals(19, result.points.size(), "5 x 4 cells of the floor less the hole; the platform is not reached");
        RouteNetwork outline = result.route;
        assertNotNull(outline);
        assertEquals(2, outline.chains.size(), "the outline and the hole");
        assertEquals(2.0 * 1.6, outline.computeArea(true), 1e-4);
        assertEquals(2.0 * 1.6 - 0.4 * 0.4, outline.computeArea(false), 1e-4);
        List<Point3f> outer = outline.chains.get(0);
        assertEquals(5, outer.size(), "a closed rectangle");
        for (Point3f p : outer) {
            assertTrue(Math.abs(p.x + 0.6) < 1e-4 || Math.abs(p.x - 1.4) < 1e-4, "corner x " + p);
            assertTrue(Math.abs(p.y + 0.6) < 1e-4 || Math.abs(p.y - 1.0) < 1e-4, "corner y " + p);
            assertEquals(0.0, p.z, 1e-4);
        }
    }

    @Test
    void purgeDropsHolesOfOneCell() {
        SurfaceResult result = grow(floorWithHoleAndStep(), true);

        assertEquals(1, result.route.chains.size());
        assertEquals(2.0 * 1.6, result.route.computeArea(false), 1e-4);
    }

    @Test
    void noSurfaceWithoutPointsAtTheSeed() {
        assertNull(grow(new Points().patch(3.0, 4.0, 3.0, 4.0, 0.0, null), false));
    }

    @Test
    void createItemAddsTheOutlineWithItsPlaneFitToTheProject(@TempDir Path dir) {
        EventBus bus = new EventBus() {
            @Override
            public BaseFolder resolveContext(Map<String, String> arguments, Application app, DocumentMarker marker) {
                return null;
            }

            @Override
            public ParseResult execute(Application app, BaseFolder project, Map<String, String> arguments) {
                return ParseResult.SUCCESS;
            }
        };
        bus.initialize();
        try {
            BaseFolder site = new BaseFolder(null, "site", dir) { };
            List<IndexBase> elements = new ArrayList<>();
            elements.add(floorWithHoleAndStep());

            String message = SurfaceRouteBuilder.createItem(elements, new Point3d(0.0, 0.0, 0.0), new Vector3d(0, 0, 1), site,
                    IndexBase.PRIORITY_HIGH, false, 0, dir.toString(), "message", new FileRecord(site), 1);

            assertNull(message);
            List<GeometricComponent> items = new ArrayList<>();
            site.getSession().forEachComponent(items::add);
            assertEquals(1, items.size());
            ProfileSource outline = (ProfileSource) items.get(0);
            assertEquals("Surface 1", outline.getName());
            List<Point3d> ring = outline.getPoints();
            assertEquals(ring.get(0), ring.get(ring.size() - 1), "closed");
            assertEquals(2 * (2.0 + 1.6), outline.getLength(), 1e-4, "the floor's outline (its hole is not part of the item)");
            String fit = outline.getProperty("surfaceFit");
            assertNotNull(fit);
            String[] plane = fit.lines().filter(l -> l.startsWith("PARAMS")).findFirst().get().split("\\s+");
            assertEquals(0.0, Double.parseDouble(plane[1]), 1e-3, "the fitted plane is level (polar angle 0): " + fit);
            assertTrue(Files.isRegularFile(dir.resolve("outline.txt")));
            assertTrue(Files.isRegularFile(dir.resolve("route-grid.png")));
        } finally {
            bus.shutdown();
        }
    }

    @Test
    void createItemRunsWithoutAnEventBus(@TempDir Path dir) {
        BaseFolder site = new BaseFolder(null, "site", dir) { };
        List<IndexBase> elements = new ArrayList<>();
        elements.add(floorWithHoleAndStep());
        assertNull(EventBus.getInstance());
        assertNull(SurfaceRouteBuilder.createItem(elements, new Point3d(0.0, 0.0, 0.0), new Vector3d(0, 0, 1), site,
                IndexBase.PRIORITY_HIGH, false, 0, dir.toString(), "message", new FileRecord(site), 1));
        List<GeometricComponent> items = new ArrayList<>();
        site.getSession().forEachComponent(items::add);
        assertEquals(1, items.size());
    }
}
