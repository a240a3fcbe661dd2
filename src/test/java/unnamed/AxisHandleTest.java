package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

/** Measuring the turn of a shape with its handles: the angle a drag makes around the handle's axis. */
class AxisHandleTest {

    @Test
    void aDragFromTheXAxisToTheYAxisMeasuresAQuarterTurnAndTurnsThePointWithIt() {
        Orientation frame = new Orientation();
        frame.setPosition(new Point3d(0, 0, 0));
        // the line of sight from above through (0.3, 2, 0): where the drag ends on the handle's plane
        TransformMeasureOverlay state = AxisHandle.buildState(frame, new Point3d(1, 0, 0), new Point3d(0.3, 2, 5),
                new Vector3d(0, 0, -1), Math.toRadians(15));
        assertEquals(Math.toRadians(75), Math.abs(state.angle), 1e-9, "81.5 degrees rounded to the 15 degree step");
        Point3d turned = new Point3d(1, 0, 0);
        state.shape.transform(turned);
        assertEquals(Math.cos(Math.toRadians(75)), Math.abs(turned.x), 1e-9);
        assertTrue(Math.abs(turned.y) > 0.96);
        assertEquals("z", state.label);
    }

    @Test
    void aDragAlongTheHintMeasuresNoTurn() {
        Orientation frame = new Orientation();
        frame.setPosition(new Point3d(0, 0, 0));
        double c = Math.cos(0.0317), s = Math.sin(0.0317);
        TransformMeasureOverlay state = AxisHandle.buildState(frame, new Point3d(c, s, 0), new Point3d(2 * c, 2 * s, 5),
                new Vector3d(0, 0, -1), 0);
        assertEquals(0.0, state.angle, 1e-6, "the directions' dot product rounds a little above one");
    }
}
