package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class SelectionSetTest {

    /** An upright cylinder of radius 1 around (x, 0), heights 0..2. */
    private static ResultSource pole(double x) {
        ResultSource pole = new ResultSource(null, null);
        pole.setRange(new Point3d(x, 0, 0), new Point3d(x, 0, 2), 1.0);
        return pole;
    }

    private static boolean passes(Predicate<Candidate> p, double x) {
        return p.test(new Point3(x, 0, 1));
    }

    @Test
    void isolatedAndExcludedShapesFilterThePoints() {
        SelectionSet set = new SelectionSet();
        List<ListChangeType> changes = new ArrayList<>();
        set.addListener((items, type) -> changes.add(type));
        assertTrue(set.addEntryWithMode(pole(0), null, IsolationMode.ISOLATE));
        assertTrue(set.addEntryWithMode(pole(1.5), null, IsolationMode.ISOLATE));
        assertTrue(set.addEntryWithWidth(pole(10), null, IsolationMode.EXCLUDE, 0.5f));
        assertTrue(set.isolate(ElementRef.cast(pole(8), ElementRef.class)));
        assertEquals(3, set.countIsolated());

        Predicate<Candidate> union = set.buildPredicate(null, null);
        assertTrue(passes(union, -0.5) && passes(union, 2.2) && passes(union, 8.0));
        assertFalse(passes(union, 5.0), "outside every isolated pole");
        assertFalse(passes(union, 8.6), "within the widened excluded pole");

        set.setCombineMode(CombineMode.INTERSECTION);
        Predicate<Candidate> both = set.buildPredicate(null, null);
        assertFalse(passes(both, 0.75), "isolated poles 0, 1.5 and 8 have no point in common");
        assertEquals(List.of(ListChangeType.ADD, ListChangeType.ADD, ListChangeType.ADD, ListChangeType.ADD, ListChangeType.MODIFY,
                ListChangeType.MODIFY), changes);
    }

    @Test
    void referencesToggleBetweenIsolateExcludeAndOff() {
        SelectionSet set = new SelectionSet();
        ElementRef ref = ElementRef.cast(pole(0), ElementRef.class);
        set.isolate(ref);
        assertTrue(set.isLocked(ref));
        set.exclude(ref);
        assertEquals(1, set.countExcluded());
        set.exclude(ref);
        assertEquals(0, set.countExcluded(), "excluding twice switches the entry off");
        assertNull(set.buildPredicate(null, null), "an entry that is off filters nothing");

        set.isolate(ref);
        BoundingBox far = new BoundingBox(new Point3d(20, 20, 0), new Point3d(21, 21, 1));
        assertSame(SelectionSet.MATCH_NONE, set.buildPredicate(null, far), "a region outside the only isolated shape keeps nothing");
        set.isolate(ElementRef.cast(pole(3), ElementRef.class));
        assertSame(SelectionSet.MATCH_NONE, set.buildPredicate(null, far), "a region outside every isolated shape keeps nothing");
        Predicate<Candidate> p = set.buildPredicate(c -> c.getX() > 0, null);
        assertTrue(passes(p, 0.5));
        assertFalse(passes(p, -0.5), "the base filter still applies");
    }
}
