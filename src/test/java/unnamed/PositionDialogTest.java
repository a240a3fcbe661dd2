package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class PositionDialogTest {

    @Test
    void millimetresAreConvertedToMetresAndMovedByTheOffset() throws Exception {
        Transform3D[] request = new Transform3D[1];
        // The dialog is built, read and disposed on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            PositionDialog dialog = new PositionDialog(null, null, new FileRecord(null), DialogMode.IMPORT);
            dialog.setFromUnit(LengthUnit.MILLIMETER);
            dialog.setToUnit(LengthUnit.METRE);
            dialog.setOriginVector(new Vector3d(5, 0, 0));
            request[0] = dialog.buildRequest();
            assertEquals(new Vector3d(5, 0, 0), dialog.readOriginVector());
            dialog.dispose();
        });
        Point3d p = new Point3d(1000, 2000, 0);
        request[0].transform(p);
        // 1000 mm is 1 m, moved by the 5 offset to 6: the offset is applied in metres, after the
        // conversion; y's 2000 mm gives 2.
        assertEquals(6.0, p.x, 1e-9);
        assertEquals(2.0, p.y, 1e-9);
    }
}
