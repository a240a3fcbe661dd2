package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The surface of a detected item in the scene view: its height image (a cone 10 units high) cut at whole
 * levels into contour lines, shown as points; the front side shown as its textured mesh (needs Xvfb).
 */
class ContourGroupTest {
    @TempDir
    Path dir;
    private ApplicationContext bus;

    @AfterEach
    void close() throws Exception {
        // Shut down on the event thread after each test.
        SwingUtilities.invokeAndWait(() -> bus.shutdown());
    }

    @Test
    void theItemsHeightsAreCutIntoContourLinesAndItsFrontIsMeshed() throws Exception {
        BufferedImage heights = new BufferedImage(41, 41, BufferedImage.TYPE_USHORT_GRAY);
        BufferedImage picture = new BufferedImage(41, 41, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 41; i++) {
            for (int j = 0; j < 41; j++) {
                // A cone around (20, 20): 10 - r/2 high, so it reaches 0 at r = 20.
                heights.getRaster().setSample(i, j, 0, (int) Math.round(Math.max(0, 10 - Math.hypot(i - 20, j - 20) / 2)));
                picture.setRGB(i, j, 0x808080);
            }
        }
        // Written to files because the route refers to its images by path.
        ImageIO.write(heights, "png", dir.resolve("heights.png").toFile());
        ImageIO.write(picture, "png", dir.resolve("picture.png").toFile());
        RouteData front = new RouteData();
        front.endLabel = dir.resolve("heights.png").toString();
        front.startLabel = dir.resolve("picture.png").toString();
        // The image size, 41 by 41 pixels.
        front.offsetX = 41;
        front.offsetY = 41;
        // One triangle, so the mesh holds three vertices.
        front.points = List.of(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0));
        front.segments = List.of(new Point2f(0, 0), new Point2f(1, 0), new Point2f(0, 1));
        Descriptor item = new Descriptor(5, "slab 5");
        item.setRoute(1, front);
        item.setOrientation(0, new Orientation());

        SceneView[] view = { null };
        SwingUtilities.invokeAndWait(() -> {
            bus = new ApplicationContext();
            bus.initialize();
            view[0] = new SceneView(new ItemSetsWindow("items"), bus, true);
            view[0].setViewMode(0);
            bus.post(new ItemsChangeEvent(ChangeKind.SELECTION_CHANGED, List.of(item)));
        });
        assertEquals("CLOUD_1", view[0].getModeName());
        assertTrue(view[0].isRendererActive());
        ContourGroup group = view[0].getRenderer();
        // Child 1 of the renderer holds the point views; child 1 of its switch is the contour
        // lines.
        Switch points = (Switch) ((TransformGroup) group.getChild(1)).getChild(0);
        PointCloudNode contours = assertInstanceOf(PointCloudNode.class, points.getChild(1), "the contour lines drawn as points");
        BoundingBox box = contours.getPointBuffer();
        assertEquals(1.0, box.getMin().z, 1e-6, "the lowest level");
        assertEquals(10.0, box.getMax().z, 1e-6, "the cone's top");
        // Level 1 lies where 10 - r/2 = 1, at r = 18, so the lowest x is 20 - 18 = 2, within a
        // pixel.
        assertEquals(20 - 18, box.getMin().x, 1.0, "the lowest line on the cone's foot");

        SwingUtilities.invokeAndWait(() -> {
            // refreshView redraws the item in the new mode.
            view[0].setViewMode(1);
            view[0].refreshView();
        });
        assertEquals("FRONT", view[0].getModeName());
        assertTrue(view[0].isRendererActive(), "the front meshed");
        Switch surfaces = (Switch) ((BranchGroup) group.getChild(0)).getChild(0);
        Shape3D mesh = (Shape3D) ((BranchGroup) surfaces.getChild(1)).getChild(0);
        assertEquals(3, ((org.jogamp.java3d.GeometryArray) mesh.getGeometry()).getValidVertexCount());
        assertNotNull(mesh.getAppearance().getTexture(), "textured with the picture");
    }
}
