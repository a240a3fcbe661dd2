package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rendering the 3D view into a virtual image on the OpenCL device, and saving it as an item of a page. */
class ImageItemDialogTest {

    @Test
    void theViewIsRenderedIntoAVirtualImageSavedOnThePage(@TempDir Path dir) throws Exception {
        // The render runs on the OpenCL device, so without one the test is skipped rather than
        // failed.
        assumeTrue(app.bench.DeviceManager.getInstance().isAvailable(), "no OpenCL platform");
        ApplicationContext host = new ApplicationContext();
        host.initialize();
        AudioDevice view = new AudioDevice(host, true, false, null);
        host.addViewer(view);
        view.getCanvas().addToScene(wall(5, new Color3f(1, 0, 0)));
        SyncFolder project = SyncFolder.fromPath(dir, false);
        DataFile page = new DataFile(project, "Site", null);
        project.setContents(new Formats(page));

        // One-element array so the lambda run on the event thread can hand the dialog back to the
        // test thread.
        ImageItemDialog[] panel = { null };
        SwingUtilities.invokeAndWait(() -> panel[0] = new ImageItemDialog(null, new Transform3D(), ItemDataKind.VIRTUAL, page, "view"));
        JButton confirm = button(panel[0].getContentPane(), "Render");
        SwingUtilities.invokeAndWait(confirm::doClick);
        // When the render ends, the Render button turns into Save. This polls up to 600 × 100 ms,
        // about a minute, before the assertion below fails.
        for (int i = 0; i < 600 && !"Save".equals(confirm.getText()); i++) {
            Thread.sleep(100);
        }
        assertEquals("Save", confirm.getText(), "the render ends");
        SwingUtilities.invokeAndWait(confirm::doClick);
        // Saving also ends after the click returns, so this waits up to 100 × 100 ms, 10 seconds,
        // for the item to reach the page.
        for (int i = 0; i < 100 && page.getItems().isEmpty(); i++) {
            Thread.sleep(100);
        }

        Item item = page.getItems().get(0);
        assertEquals(ItemDataKind.VIRTUAL, item.getSettings());
        assertEquals(dir.resolve("view.png"), item.getFile());
        BufferedImage image = ImageIO.read(item.getFile().toFile());
        assertEquals(OutputFormat._2K.getDimensions().getWidth(), image.getWidth());
        // The centre pixel of the panorama, where the wall built below at x = 5 must appear.
        int ahead = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        assertEquals(0xffff0000, ahead, "the wall ahead (scene +x) is seen in the panorama's middle");
        // Pixel (5, 5) is a corner of the image, far outside the wall's narrow span, so no point
        // lands there and it carries the fill colour.
        assertEquals(DockController.getInstance().getStyle(PatchMode.VIRTUAL).getFillColor().getRGB(), image.getRGB(5, 5),
                "what no point reached is patched");
        SwingUtilities.invokeAndWait(panel[0]::dispose);
        host.shutdown();
    }

    /** A coloured square of points across the scene's x axis at the distance, readable in a live scene. */
    static BranchGroup wall(float distance, Color3f color) {
        // 60 × 60 = 3600 points spaced 0.02 apart. y and z run from -0.6 to 0.58, a square about
        // 1.2 wide centred on the x axis.
        int side = 60;
        PointArray points = new PointArray(side * side, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        for (int i = 0; i < side * side; i++) {
            points.setCoordinate(i, new Point3d(distance, (i % side) * 0.02 - 0.6, (i / side) * 0.02 - 0.6));
            points.setColor(i, color);
        }
        // Java 3D refuses to read coordinates, colours, format or count from a live object unless
        // these capabilities were set before it went live.
        points.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        points.setCapability(GeometryArray.ALLOW_COLOR_READ);
        points.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        points.setCapability(GeometryArray.ALLOW_COUNT_READ);
        Shape3D shape = new Shape3D(points);
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        BranchGroup branch = new BranchGroup();
        branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        branch.addChild(shape);
        return branch;
    }

    /**
     * Depth-first search for the first JButton whose text matches exactly; null when there is
     * none.
     */
    static JButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
