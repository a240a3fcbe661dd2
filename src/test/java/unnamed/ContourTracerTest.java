package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The contour levels of a surface given as a height map: a cone 10 units high, its lines at the right radii. */
class ContourTracerTest {

    @Test
    void aConeIsCutAtWholeLevelsAndEachLineLiesOnItsCircle() {
        int n = 101;
        BufferedImage heights = new BufferedImage(n, n, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = heights.getRaster();
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                double r = Math.hypot(i - 50, j - 50);
                // A cone around (50, 50): 10 - r/5 high, reaching 0 at r = 50.
                raster.setSample(i, j, 0, (int) Math.round(Math.max(0, 10 - r / 5)));
            }
        }
        assertEquals(1.0, ContourTracer.levelInterval(0, 10), "10 units: a level a unit");
        // A range under one unit gets a level every tenth.
        assertEquals(0.1, ContourTracer.levelInterval(0, 0.7), 1e-12, "0.7 units: a level a tenth");
        // The whole levels strictly inside 0.5 to 7.2: 1 to 7.
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0), ContourTracer.levels(0.5, 7.2));

        List<Candidate> contour = ContourTracer.trace(heights, null, null, 1.0);
        assertFalse(contour.isEmpty());
        for (Candidate p : contour) {
            double level = p.getZ();
            assertEquals(Math.rint(level), level, 1e-9, "on a whole level");
            assertTrue(level >= 1 && level <= 10);
            // the pixel heights are rounded, so a point lies within a pixel's step of its circle
            double radius = Math.hypot(p.getX() - 50, p.getY() - 50);
            // The level-L line lies at r = 5 (10 - L); level 5, for one, at r = 25.
            assertEquals(5 * (10 - level), radius, 5.5, "on the cone at its level");
        }
        assertTrue(contour.stream().anyMatch(p -> p.getZ() == 5.0));
    }
}
