package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A model file dropped on a 3D view is imported as a document of its parts (needs a display: Xvfb with Mesa). */
class ModelNodeTest {
    @TempDir
    Path dir;

    @BeforeEach
    void openProject() {
        // A model is only read while a project is open, as the last check of the second test
        // shows.
        Application.getInstance().setProject(SyncFolder.fromPath(dir, true));
    }

    @AfterEach
    void closeProject() {
        Application.getInstance().setProject(null);
    }

    private ModelNode node(String file) {
        // The root's item sets property "site" to "north", which the ${site} placeholder is
        // resolved from.
        ModelNode node = new ModelNode(new ModelRoot(List.of(new ModelItem("site", "north"))));
        node.configure("Box", dir.resolve(file).toString(), false);
        return node;
    }

    @Test
    void anObjFileDroppedOnAViewBecomesADocumentOfItsParts() throws Exception {
        // Five vertices with indices from 1; the quad of "floor" is cut into two triangles, and
        // "post" has one.
        Files.writeString(dir.resolve("box.obj"), "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 0 0 2\n"
                + "g floor\nf 1 2 3 4\ng post\nf 1 2 5\n");
        ModelNode node = node("box.obj");
        node.setIdentityTransform(false);
        assertEquals("north", node.resolveProperty("site"));
        assertEquals("site north", node.resolveProperty("site ${site}"));

        Session model = node.getSession();
        assertNotNull(model, "the file was read");
        List<String> parts = new ArrayList<>();
        // Each triangle is three points, hence the division by 3.
        model.forEachComponent(c -> parts.add(c.getName() + " " + ((Shell) c).getTriangles().size() / 3));
        assertEquals(List.of("floor 2", "post 1"), parts, "one surface a group, quads cut in two");
        // the box in the scene's frame: global (x, y, z) is scene (x, z, -y)
        BoundingBox bounds = node.getBounds();
        // Global x 0 to 1, y 0 to 1, z 0 to 2 become scene x 0 to 1, y 0 to 2, z -1 to 0.
        assertTrue(bounds.getMin().epsilonEquals(new Point3d(0, 0, -1), 1e-9), bounds.getMin().toString());
        assertTrue(bounds.getMax().epsilonEquals(new Point3d(1, 2, 0), 1e-9), bounds.getMax().toString());

        AudioDevice view = new AudioDevice(null, true, false, ViewKind.VIEW3D);
        Session document = node.createDocument(view);
        assertEquals(2, document.size());
        ElementRef post = (ElementRef) Session.collectComponents(document).get(1);
        assertEquals("post", post.getName());
        // Vertex 5 of the file, (0, 0, 2), must land at scene (0, 2, 0).
        Point3d top = new Point3d(0, 0, 2);
        post.getNode().transform(top);
        assertTrue(top.epsilonEquals(new Point3d(0, 2, 0), 1e-9), "the part is placed in the scene's frame: " + top);
    }

    @Test
    void aMissingOrUnreadableFileGivesNoModel() throws Exception {
        // A file that does not exist gives no session, and the node refuses the drop.
        assertFalse(node("gone.obj").hasSession());
        assertFalse(node("gone.obj").isAvailable(), "a drop of it is not taken");
        Files.writeString(dir.resolve("notes.txt"), "v 0 0 0\n");
        assertNull(node("notes.txt").getSession(), "no reader for the format");
        Files.writeString(dir.resolve("empty.obj"), "v 0 0 0\nv 1 0 0\n");
        assertNull(node("empty.obj").getSession(), "a file without faces");
        // Closing the project is enough for a readable file to give no model.
        Application.getInstance().setProject(null);
        Files.writeString(dir.resolve("tri.obj"), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");
        assertNull(node("tri.obj").getSession(), "no model without an open project");
    }
}
