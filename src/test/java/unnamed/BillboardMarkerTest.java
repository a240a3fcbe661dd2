package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A billboard marker placed by a click in a 3D view while the host places markers: it faces the eye, and is written and read as its centre (needs Xvfb). */
class BillboardMarkerTest {

    private ApplicationContext context;

    @AfterEach
    void close() throws Exception {
        // Shut down on the event thread after each test.
        SwingUtilities.invokeAndWait(() -> context.shutdown());
    }

    @Test
    void aClickPlacesAMarkerFacingTheEye() throws Exception {
        AudioDevice[] view = { null };
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            view[0] = new AudioDevice(context, false, false, ViewKind.VIEW3D);
            context.addViewer(view[0]);
        });
        CameraCanvas canvas = view[0].getCanvas();
        // The eye is at z = 20 looking down -z with y up. The click below is expected to land at
        // the origin.
        canvas.lookAt(new Point3d(0, 0, 20), new Vector3d(0, 0, -1), new Vector3d(0, 1, 0));
        // While the host is not in marker mode, a click places nothing.
        assertNull(view[0].placeObject(400, 300), "no marker without the host's marker mode");

        assertTrue(context.getHost().selectMode(BillboardMarker.TYPE_CODE, null));
        SceneObject placed = view[0].placeObject(400, 300);

        BillboardMarker marker = assertInstanceOf(BillboardMarker.class, placed);
        assertTrue(marker.getCenter().epsilonEquals(new Point3f(0, 0, 0), 1e-5f), marker.getCenter().toString());
        ObjectNode node = marker.getState();
        assertSame(canvas, node.constraint);
        assertTrue(node.branchGroup.isLive(), "the marker is in the canvas's scene");
        Shape3D shape = (Shape3D) ((PropertyMap) node.getProperties()).get("shape");
        QuadArray quad = (QuadArray) shape.getGeometry();
        Point3d[] corners = new Point3d[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new Point3d();
            quad.getCoordinate(i, corners[i]);
            // All corners at z = 0: the quad lies square to the line of sight.
            assertEquals(0.0, corners[i].z, 1e-9, "the quad faces the eye");
        }
        // The side is 0.5, twice the marker kind's size.
        assertEquals(0.5, corners[0].distance(corners[1]), 1e-9, "a side of twice the kind's size");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FormatOptions options = new FormatOptions().writer(new DataWriter(bytes));
        // A new centre, so the read below must find this one and not the placed one.
        marker.setCenter(new Point3d(1, 2, 3), false);
        marker.write(options);
        // Flushed so every byte is in the array before it is read back.
        options.getOutput().flush();
        BillboardMarker read = new BillboardMarker(context, null);
        assertTrue(read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "marker", null));
        assertEquals(new Point3f(1, 2, 3), read.getCenter());

        // The same centre read from its text lines.
        read.readLines(List.of("SYSTEM=", "CENTER=4 5 6"), new Formats(null));
        assertEquals(new Point3f(4, 5, 6), read.getCenter());
    }
}
