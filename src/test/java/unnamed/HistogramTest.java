package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HistogramTest {

    /** Two layers of heights, binned as the toolpath task bins them, and a stray point between. */
    private static Histogram layers() {
        // Bins of 0.1 from 0.0. The layers at 0.2 and 0.7 are expected in bins 2 and 7, and the
        // stray point 0.5 in bin 5.
        Histogram h = new Histogram(10, 0.1, 0.0);
        for (int i = 0; i < 20; i++) {
            // i % 3 - 1 runs -1, 0, 1, spreading the 20 samples over 0.19, 0.2 and 0.21. The peak
            // at bin 2 is expected to hold all 20.
            h.addSample(0.2 + (i % 3 - 1) * 0.01);
        }
        for (int i = 0; i < 8; i++) {
            h.addSample(0.7);
        }
        h.addSample(0.5);
        return h;
    }

    @Test
    void findsThePeaksOfTheLayers() {
        Histogram peaks = layers().findPeaks(1, true, 0.2);
        assertEquals(20, peaks.countAt(2));
        assertEquals(8, peaks.countAt(7));
        // With a highest peak of 20, a factor of 0.2 sets the limit at 4, so the stray count of 1
        // is dropped.
        assertEquals(0, peaks.countAt(5), "a peak below 20 % of the highest is dropped");
        assertEquals(1, layers().findPeaks(1, false, 0.2).countAt(5), "without removal it stays");
    }

    @Test
    void textFormReadsBackTheSameHistogram() {
        Histogram h = layers();
        Histogram back = Histogram.fromString(String.join("\n", h.toLines()));
        assertArrayEquals(h.getCounts(), back.getCounts());
        assertEquals(h.getBinWidth(), back.getBinWidth());
        assertEquals(h.getTotal(), back.getTotal());
        assertEquals(h.getMean(), back.getMean(), 1e-12);
    }

    @Test
    void samplesOutsideTheBinsAreNotCountedAndNarrowRangesAreWidened() {
        Histogram h = new Histogram(4, 1.0, 0.0);
        // 7.0 lies past the 4 bins of width 1, and -2.0 lies before the start, so neither is
        // counted.
        h.addSample(7.0);
        h.addSample(-2.0);
        assertEquals(0, h.getTotal());

        int[] grey = new int[256];
        grey[100] = 50;
        grey[101] = 50;
        // All counts sit on levels 100 and 101. The range returned is widened to the window of 50.
        int[] range = Histogram.trimRange(grey, 0.05, 50);
        assertEquals(50, range[1] - range[0], "a range narrower than the window is widened to it");
    }
}
