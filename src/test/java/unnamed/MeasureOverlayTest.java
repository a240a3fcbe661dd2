package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A distance measured from an anchor to the cursor, snapped as the measuring tool bar's switches say. */
class MeasureOverlayTest {
    private ApplicationContext context;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> context.shutdown());
        MeasureOverlay.getInstance().reset();
    }

    @Test
    void theCursorIsSnappedToAnAxisOrThePlaneOfTheSwitchedOnDisplays(@TempDir Path dir) throws Exception {
        SyncFolder project = SyncFolder.fromPath(dir, true);
        Application.getInstance().setProject(project);
        project.getSession().open(true); // a document open for writing: the bar has its move and turn buttons too
        List<JRadioButton> buttons = new ArrayList<>();
        RadioOptionsPanel[] bar = { null };
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            bar[0] = new RadioOptionsPanel(context.getHost(), 24);
            for (java.awt.Component c : bar[0].getComponents()) {
                if (c instanceof JRadioButton) {
                    buttons.add((JRadioButton) c);
                }
            }
        });
        Counter[] counters = AbstractToolBar.getCounters();
        AbstractToolBar.setCounters(new Counter[2]); // as the main tool bar sets them
        try {
            SwingUtilities.invokeAndWait(bar[0]::updateControls); // no blueprint, so no events to move or turn by
        } finally {
            AbstractToolBar.setCounters(counters);
        }
        MeasureOverlay overlay = MeasureOverlay.getInstance();
        Point3f anchor = new Point3f(1, 1, 1);

        SwingUtilities.invokeAndWait(buttons.get(1)::doClick);
        assertTrue(overlay.isShowDimensions());
        assertEquals(new Point3d(4, 1, 1), overlay.computePoint(anchor, new Point3f(4, 1.5f, 2), null), "on the X axis through the anchor");
        assertEquals(3.0, new Point3d(anchor).distance(overlay.computePoint(anchor, new Point3f(4, 1.5f, 2), null)), 1e-6);

        SwingUtilities.invokeAndWait(buttons.get(2)::doClick);
        assertTrue(overlay.isShowAngles());
        assertEquals(new Point3d(4, 1, 1), overlay.computePoint(anchor, new Point3f(4, 1.2f, 1), null), "near the X axis: on it");
        assertEquals(new Point3d(4, 3, 1), overlay.computePoint(anchor, new Point3f(4, 3, 2.5f), null), "else in the XY plane of the anchor");
        assertTrue(MeasureOverlay.segments.get(MeasureOverlay.XY_PLANE_KEY) instanceof Point3f[], "the plane's angle is drawn");

        org.jogamp.java3d.BranchGroup angle = new org.jogamp.java3d.BranchGroup();
        MeasureOverlay.drawAngle(angle, anchor, new Point3f(anchor), new org.jogamp.vecmath.Vector3f(1, 0, 0),
                new org.jogamp.vecmath.Vector3f(0, 1, 0), java.awt.Color.RED, "x", "y", null, false, false, "");
        assertEquals(5, angle.numChildren(), "an anchor on the corner: both rays, its feet and their outline");
    }
}
