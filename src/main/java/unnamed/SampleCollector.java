package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Collects the points of point sources (indexes) that a selection lets through: the points inside
 * the include entries (isolating shapes) and not inside the exclude entries.
 */
public final class SampleCollector {

	private SampleCollector() {
	}

	/**
	 * The points of the sources that lie in the include entries and pass the exclude entries.
	 *
	 * @param include  entries whose shapes keep their points (isolate)
	 * @param sources  the indexes the points are read from
	 * @param exclude  further entries every point must pass
	 * @param folder   the folder the shapes are given in
	 * @param priority the priority the indexes read with
	 * @param exact    whether the indexes test each point exactly (not only their cells)
	 * @param mode     the search mode of the caller (0 when it has none)
	 * @param filter   a further test of the points; null for none
	 * @param limit    the most points read from one source; 0 for no limit
	 * @param copy     makes the point kept from the point read
	 * @param tracker  the reduced point sets made while reading, by their source; null when not kept
	 */
	public static List<Candidate> collectSamples(List<? extends SelectionEntry> include, List<IndexBase> sources,
			List<? extends SelectionEntry> exclude, BaseFolder folder, int priority, boolean exact, int mode,
			Predicate<Candidate> filter, int limit, Function<? super Candidate, Candidate> copy,
			Map<PointIndexNode, PointIndexNode> tracker) {
		List<Candidate> found = new ArrayList<>();
		// No sources give an empty list. A null include or exclude reads as no entries.
		if (sources == null) {
			return found;
		}
		// Copied once and shared by every source's populate call.
		List<SelectionEntry> primary = include == null ? new ArrayList<>() : new ArrayList<>(include);
		List<SelectionEntry> secondary = exclude == null ? new ArrayList<>() : new ArrayList<>(exclude);
		for (IndexBase source : sources) {
			// Null sources are skipped rather than failing the whole read.
			if (source == null) {
				continue;
			}
			List<Candidate> read = new ArrayList<>();
			// The limit applies to each source, so the total may reach the limit times the number
			// of sources.
			source.populate(primary, secondary, read, exact, priority, copy, limit);
			for (Candidate c : read) {
				// The filter runs after copy, on the points as made.
				if (filter == null || filter.test(c)) {
					found.add(c);
				}
			}
		}
		return found;
	}

	/** Same as collectSamples. */
	public static List<Candidate> select(List<? extends SelectionEntry> include, List<IndexBase> sources,
			List<? extends SelectionEntry> exclude, BaseFolder folder, int priority, boolean exact, int mode,
			Predicate<Candidate> filter, int limit, Function<? super Candidate, Candidate> copy,
			Map<PointIndexNode, PointIndexNode> tracker) {
		return collectSamples(include, sources, exclude, folder, priority, exact, mode, filter, limit, copy, tracker);
	}

    /**
     * The candidate point nearest to the line of sight from the eye through the point on the screen
     * (the candidates in the site's coordinates, the scene's without one); null without candidates.
     */
    public static org.jogamp.vecmath.Point3d intersect(java.util.List<org.jogamp.vecmath.Point3d> candidates,
            SiteCoordinateSystem site, org.jogamp.vecmath.Point3d eye, org.jogamp.vecmath.Point3d screenPoint, Object unused) {
        org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d();
        d.sub(screenPoint, eye);
        // Null or empty candidates, or an eye on the screen point (no direction), give null.
        if (candidates == null || candidates.isEmpty() || d.length() == 0.0) {
            return null;
        }
        Ray ray = new Ray(eye, d);
        org.jogamp.vecmath.Point3d best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (org.jogamp.vecmath.Point3d c : candidates) {
            // Each candidate is converted from site coordinates before it is measured; the point
            // returned is the converted one.
            org.jogamp.vecmath.Point3d p = site != null ? site.convert(c, true) : c;
            // Distance from the point to its closest point on the ray.
            double distance = p.distance(ray.closestPoint(p));
            // Strictly less, so among equal distances the first candidate wins.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }
}
