package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The sphere of a panorama cut into tiles: each face's cells become tiles of the sphere around the station, in the 3D view (needs Xvfb). */
class SphereViewTest {

    private static final Color[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA };
    private ApplicationContext context;

    @AfterEach
    void close() throws Exception {
        // The context is created on the event thread, so it is shut down there too.
        SwingUtilities.invokeAndWait(() -> context.shutdown());
    }

    @Test
    void theCutPanoramaBecomesTheTilesOfItsSphere() throws Exception {
        // Each face is cut 2 by 2, so the 6 faces give 24 tiles.
        PanoramaCube cut = new PanoramaCube(2);
        for (Side side : Side.values()) {
            BufferedImage face = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = face.createGraphics();
            g.setColor(COLOURS[side.ordinal()]);
            g.fillRect(0, 0, 16, 16);
            g.setColor(Color.WHITE);
            // This whitens only the quarter from (8, 8) to (16, 16). The test expects it in cell
            // 3; cells 0 to 2 keep the face's colour.
            g.fillRect(8, 8, 8, 8);
            g.dispose();
            cut.setFace(side, face);
        }
        Item station = new Item(Paths.get("station1.jpg"));
        station.setViewInfo(cut);
        // A one-slot array, so the view made on the event thread can be read here.
        AudioDevice[] view = { null };
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            view[0] = new AudioDevice(context, false, false, ViewKind.VIEW3D);
        });
        SphereView sphere = new SphereView(false, view[0], station);
        AtomicBoolean hooked = new AtomicBoolean();

        // get waits at most 10 s for the load, then throws TimeoutException.
        sphere.load(null, ImageTileLayer.TILE, false, () -> hooked.set(true)).get(10, TimeUnit.SECONDS);

        assertTrue(hooked.get(), "the caller's hook runs once the tiles are there");
        List<Tile> tiles = sphere.tiles();
        assertEquals(6 * 2 * 2, tiles.size(), "two by two tiles a face");
        assertTrue(station.getViews().contains(sphere));
        assertNotNull(sphere.getSceneRoot().getParent(), "the sphere hangs in the view's canvas");
        for (int t = 0; t < tiles.size(); t++) {
            // The test expects the tiles in Side order, four a face, with the cells of a face in
            // order 0 to 3.
            Side side = Side.values()[t / 4];
            int cell = t % 4;
            BufferedImage picture = tiles.get(t).getTexture().getImage();
            int expected = cell == 3 ? Color.WHITE.getRGB() : COLOURS[side.ordinal()].getRGB();
            // (4, 4) is a pixel inside the tile, away from its edges.
            assertEquals(expected, picture.getRGB(4, 4), side + " cell " + cell);
            QuadArray quads = (QuadArray) ((Shape3D) tiles.get(t).node).getGeometry();
            Point3d p = new Point3d();
            Point3d mean = new Point3d();
            for (int v = 0; v < quads.getVertexCount(); v++) {
                quads.getCoordinate(v, p);
                // Every corner of every quad lies at radius 135 around the origin.
                assertEquals(135.0, p.distance(new Point3d()), 1e-3, "on the sphere");
                mean.add(p);
            }
            p = mean;
            double[] axis = { p.x, p.y, p.z };
            // This is the index of the largest absolute component of the summed corners. On a tie,
            // x wins over y and y wins over z.
            int major = Math.abs(p.x) >= Math.abs(p.y) && Math.abs(p.x) >= Math.abs(p.z) ? 0 : Math.abs(p.y) >= Math.abs(p.z) ? 1 : 2;
            // The Sides come in pairs on one axis: ordinals 0 and 1 on x, 2 and 3 on y, 4 and 5 on
            // z.
            int[] faceAxis = { 0, 0, 1, 1, 2, 2 };
            assertEquals(faceAxis[side.ordinal()], major, side + " lies on its side of the sphere");
            // RIGHT, UP and BACK lie on the positive side of their axis, the other three on the
            // negative side.
            assertEquals(side == Side.RIGHT || side == Side.UP || side == Side.BACK, axis[major] > 0, side.name());
        }

        sphere.close();
        assertTrue(sphere.tiles().isEmpty());
    }
}
