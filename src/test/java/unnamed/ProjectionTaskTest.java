package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.text.RangePanorama;
import app.text.Origin;
import app.text.PointType;

/** Projecting a camera's picture onto a range panorama on the OpenCL device, and exporting the textured JPGs. */
class ProjectionTaskTest {

    @Test
    void aCameraPictureIsProjectedOntoTheHeightmapAndExported(@TempDir Path dir) throws Exception {
        // Skipped rather than failed where no OpenCL device is present.
        assumeTrue(app.bench.DeviceManager.getInstance().isAvailable(), "no OpenCL platform");
        // Every pixel encodes the same standard point with value 4.0, so the panorama is uniform
        // and only the cameras vary the texture.
        BufferedImage range = new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 64; y++) {
                range.setRGB(x, y, ColorSample.encode(PointType.STANDARD, 4.0, Origin.FORMAT_V3));
            }
        }
        ProjectionTask task = new ProjectionTask(new TileFactory());
        task.setBook(new Book(dir, null));
        task.setProject(new TextureProject("site", dir));
        task.getSettings().setPatchMode(PatchMode.DEMO_PATCH);
        task.getSettings().setVolume(0.5f, 50f);
        // the left half of the camera's picture red, the right half blue; it looks along +x, z up
        task.getSettings().getConstraints().add(camera(new Vector3d(1, 0, 0), 0xffff0000, 0xff0000ff));

        assertEquals(PublishOutcome.SUCCESS, task.run(RangePanorama.of(range, Origin.FORMAT_V3), NullReporter.instance));

        Path folder = dir.resolve(ProjectionTask.OUTPUT_PATH);
        for (String name : new String[] { "site_base_orig.jpg", "site_base_z.jpg", "site_base_z2.jpg",
                "site_terrain_color_orig.jpg", "site_terrain_color_z.jpg" }) {
            assertTrue(Files.isRegularFile(folder.resolve(name)), name);
        }
        BufferedImage texture = ImageIO.read(folder.resolve("site_terrain_color_orig.jpg").toFile());
        // azimuth 0 (+x) is the middle column; +y (the camera's left) lies right of it
        assertTrue(isNear(texture.getRGB(70, 32), 0xff0000), Integer.toHexString(texture.getRGB(70, 32)));
        assertTrue(isNear(texture.getRGB(58, 32), 0x0000ff), Integer.toHexString(texture.getRGB(58, 32)));
        int fill = DockController.getInstance().getStyle(PatchMode.DEMO_PATCH).getFillColor().getRGB();
        // Column 10 is far from azimuth 0 and outside the camera's view, so it gets the demo
        // patch's fill.
        assertTrue(isNear(texture.getRGB(10, 32), fill), "behind the camera the texture is patched");
        assertEquals(Resolution.Z.getWidth(), ImageIO.read(folder.resolve("site_base_z.jpg").toFile()).getWidth());
    }

    @Test
    void theNearestCameraColoursAPointUnlessAnOverlayCameraSeesIt(@TempDir Path dir) throws Exception {
        assumeTrue(app.bench.DeviceManager.getInstance().isAvailable(), "no OpenCL platform");
        BufferedImage range = new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 128; x++) {
            for (int y = 0; y < 64; y++) {
                range.setRGB(x, y, ColorSample.encode(PointType.STANDARD, 4.0, Origin.FORMAT_V3));
            }
        }
        ProjectionTask task = new ProjectionTask(new TileFactory());
        task.setBook(new Book(dir, null));
        task.setProject(new TextureProject("site", dir));
        task.getSettings().setPatchMode(PatchMode.DEMO_PATCH);
        task.getSettings().setVolume(0.5f, 50f);
        RangePanorama heightmap = RangePanorama.of(range, Origin.FORMAT_V3);
        // far is blue all over and stands at (-2,0,0) looking along +x, so the red camera at the
        // origin is nearer to the points.
        CameraCanvas far = camera(new Vector3d(1, 0, 0), 0xff0000ff, 0xff0000ff);
        far.lookAt(new Point3d(-2, 0, 0), new Vector3d(1, 0, 0), new Vector3d(0, 0, 1));
        task.getSettings().getConstraints().add(camera(new Vector3d(1, 0, 0), 0xffff0000, 0xffff0000));
        task.getSettings().getConstraints().add(far);
        task.run(heightmap, NullReporter.instance);
        BufferedImage texture = ImageIO.read(dir.resolve(ProjectionTask.OUTPUT_PATH).resolve("site_terrain_color_orig.jpg").toFile());
        // Column 64 is azimuth 0, straight ahead of both cameras.
        assertTrue(isNear(texture.getRGB(64, 32), 0xff0000), "the nearer camera's colour, whatever the order");

        // Same place and picture as far, but as an Overlay its colour is expected to win despite
        // the distance.
        class OverlayCamera extends CameraCanvas implements Overlay {
            private static final long serialVersionUID = 1L;

            OverlayCamera() {
                super(true);
            }

            @Override
            public BufferedImage capture() {
                return far.capture();
            }
        }
        CameraCanvas overlay = new OverlayCamera();
        overlay.lookAt(new Point3d(-2, 0, 0), new Vector3d(1, 0, 0), new Vector3d(0, 0, 1));
        // far is swapped for the overlay, so the overlay type is the only change from the run
        // before.
        task.getSettings().getConstraints().remove(far);
        task.getSettings().getConstraints().add(overlay);
        task.run(heightmap, NullReporter.instance);
        texture = ImageIO.read(dir.resolve(ProjectionTask.OUTPUT_PATH).resolve("site_terrain_color_orig.jpg").toFile());
        assertTrue(isNear(texture.getRGB(64, 32), 0x0000ff), "an overlay camera's colour lies over the others'");
    }

    /** A camera at the origin looking along the direction (z up) whose picture is two colours, left and right. */
    static CameraCanvas camera(Vector3d direction, int left, int right) {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // x < 32 is the left half of the 64 px wide picture.
                picture.setRGB(x, y, x < 32 ? left : right);
            }
        }
        CameraCanvas camera = new CameraCanvas(true) {
            private static final long serialVersionUID = 1L;

            @Override
            public BufferedImage capture() {
                return picture;
            }
        };
        camera.lookAt(new Point3d(), direction, new Vector3d(0, 0, 1));
        return camera;
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Each byte may
     * differ by up to 24 because JPG compression shifts colours; for example, 0xff0000 against
     * 0xf01010 passes.
     */
    private static boolean isNear(int argb, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((argb >> shift & 0xff) - (rgb >> shift & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }
}
