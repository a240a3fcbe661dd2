package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A walk view with a small point cloud (drawn with the program's point shader) and a mesh, shown under
 * Xvfb with Mesa: the frame has the points, the mesh and the navigation bar over them.
 */
class WalkViewRenderTest {
    private JFrame frame;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void rendersThePointsTheMeshAndTheNavigationBar() throws Exception {
        WalkViewPanel[] view = { null };
        SwingUtilities.invokeAndWait(() -> {
            view[0] = new WalkViewPanel(null, ViewMode.MANUAL, true, "render test");
            frame = new JFrame("walk view");
            frame.setSize(640, 400);
            frame.add(view[0]);
            frame.setVisible(true);
        });
        List<Candidate> points = new ArrayList<>();
        for (int i = 0; i < 2000; i++) {
            // A 50 × 40 grid: x runs from -2.5 to 2.4 and z from -2 to 1.9 in steps of 0.1, with y
            // on a sine of x.
            double x = (i % 50) * 0.1 - 2.5;
            points.add(new Point3Meta(new Point3d(x, 0.5 * Math.sin(x), (i / 50) * 0.1 - 2)));
        }
        TransformedBranchGroup scene = new TransformedBranchGroup();
        // One triangle in the z = -1 plane, pure red at every vertex, so its pixels can be matched
        // exactly as 0xff0000 below.
        TriangleArray triangle = new TriangleArray(3, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        triangle.setCoordinates(0, new Point3d[] { new Point3d(-1, 0, -1), new Point3d(1, 0, -1), new Point3d(0, 1, -1) });
        triangle.setColors(0, new Color3f[] { new Color3f(1, 0, 0), new Color3f(1, 0, 0), new Color3f(1, 0, 0) });
        BranchGroup mesh = new BranchGroup();
        mesh.addChild(new Shape3D(triangle));
        scene.attach(new PointCloudNode(points, null), mesh);
        SwingUtilities.invokeAndWait(() -> {
            view[0].setActive(true);
            view[0].initView();
            view[0].getCanvas().addToScene(scene);
            // The camera at (0, 1, 5) looks at the origin, so the cloud and the triangle are both
            // in front of it.
            view[0].getCanvas().lookAt(new Point3d(0, 1, 5), null, new Point3d(), null, false, false);
        });
        // Gives the renderer time to draw before the capture; on a slow display the counts below
        // can fall short.
        Thread.sleep(3000);
        BufferedImage image = view[0].getCanvas().capture();
        assertNotNull(image, "the view is on screen");
        int white = 0;
        int red = 0;
        int grey = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Alpha is masked off so that only the RGB value is compared.
                int p = image.getRGB(x, y) & 0xffffff;
                if (p == 0xffffff) {
                    white++;
                } else if (p == 0xff0000) {
                    red++;
                } else if (((p >> 16) & 255) == ((p >> 8) & 255) && ((p >> 8) & 255) == (p & 255) && (p & 255) > 60) {
                    grey++;
                }
            }
        }
        assertTrue(white > 500, "points drawn: " + white);
        assertTrue(red > 2000, "mesh drawn: " + red);
        assertTrue(grey > 1000, "navigation bar drawn: " + grey);
    }
}
