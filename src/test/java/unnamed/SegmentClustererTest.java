package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class SegmentClustererTest {

    /**
     * Every helper segment lies at z = 0 with 0.05 as the third setRange argument, which each run
     * reports back as its "tolerance".
     */
    private static ResultSource segment(double x0, double y0, double x1, double y1) {
        ResultSource s = new ResultSource(null, null);
        s.setRange(new Point3d(x0, y0, 0.0), new Point3d(x1, y1, 0.0), 0.05);
        return s;
    }

    @Test
    void groupsCollinearSegmentsIntoRuns() {
        // three segments on the X axis (the third drawn backwards, after a gap) and one on y = 5
        SegmentClusterer clusterer = new SegmentClusterer(Arrays.asList(
                segment(0, 0, 1, 0), segment(1.05, 0, 2, 0), segment(3, 0, 2.5, 0), segment(0, 5, 1, 5)));
        // Expected: 0..1 and 1.05..2 join across the 0.05 gap, the reversed 3..2.5 starts a new
        // run after the 0.5 gap from 2, and the segment on y = 5 stands alone.
        List<PropertyMap> runs = clusterer.splitGroups();
        assertEquals(3, runs.size());

        PropertyMap first = runs.get(0);
        assertEquals(2, ((List<?>) first.get("segments")).size(), "a gap under 0.1 joins the run");
        assertEquals(new Point3d(0, 0, 0), first.get("start"));
        assertEquals(new Point3d(2, 0, 0), first.get("end"));
        assertEquals(0.05, first.getDouble("tolerance", 0), 1e-12);

        PropertyMap second = runs.get(1);
        assertEquals(new Point3d(2.5, 0, 0), second.get("start"), "the backwards segment is turned along the run");
        assertEquals(new Point3d(3, 0, 0), second.get("end"));

        assertEquals(new Point3d(0, 5, 0), runs.get(2).get("start"));
    }

    @Test
    void segmentsOfOtherWidthOrDirectionStayApart() {
        ResultSource wide = new ResultSource(null, null);
        wide.setRange(new Point3d(1.05, 0, 0), new Point3d(2, 0, 0), 0.2);
        // The middle segment meets the first with the same 0.05 gap but a width of 0.2, and the
        // last runs along Y, so neither joins the first.
        SegmentClusterer clusterer = new SegmentClusterer(Arrays.asList(segment(0, 0, 1, 0), wide, segment(0, 0, 0, 1)));
        assertEquals(3, clusterer.splitGroups().size());
    }
}
