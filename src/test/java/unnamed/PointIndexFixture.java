package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** A spatial index over points the test makes; it filters them through selection entries as an index does. */
final class PointIndexFixture extends IndexBaseExtended {

    final List<Candidate> points = new ArrayList<>();

    /** Points on the surface of an upright pole: radius r around (x, y), heights 0..height. */
    PointIndexFixture pole(double x, double y, double r, double height) {
        // 21 rings of 24 points, 504 in all, height/20 apart from 0 to height.
        for (int k = 0; k <= 20; k++) {
            for (int a = 0; a < 24; a++) {
                double angle = 2 * Math.PI * a / 24;
                points.add(new Point3(x + r * Math.cos(angle), y + r * Math.sin(angle), height * k / 20));
            }
        }
        return this;
    }

    @Override
    public void populate(List<SelectionEntry> primary, List<SelectionEntry> secondary, List<Candidate> candidates, boolean exact,
            int priority, Function<? super Candidate, Candidate> target, int limit) {
        // A null predicate keeps every point.
        Predicate<Candidate> keep = SelectionSet.mergePredicates(primary, secondary, CombineMode.UNION, null, null);
        for (Candidate c : points) {
            // A limit of zero or less sets no cap; candidates passed in already count toward it.
            if ((keep == null || keep.test(c)) && (limit <= 0 || candidates.size() < limit)) {
                candidates.add(target.apply(c));
            }
        }
    }

    /**
     * The members below do nothing and return null, enough for populate to be tested alone.
     */
    @Override public BaseFolder createCursor() { return null; }
    @Override public void flush() { }
    @Override public String describe() { return points.size() + " points"; }
    @Override public boolean isOpen() { return true; }
    @Override public IndexHandle getIndexHandle() { return null; }
    @Override public Candidate insertEntry(Point3d edge0, Vector3d expression, double a, double b, float cardinality,
            boolean inner, int limit, int count, Item item, boolean ignore1, List<SelectionEntry> set, CombineMode combine,
            List<SelectionEntry> second, Predicate<Candidate> vfunc) { return null; }
}
