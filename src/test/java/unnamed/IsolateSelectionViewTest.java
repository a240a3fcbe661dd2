package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

/** Isolating the selected item in a walk view: its box becomes the isolation node of the folder's layer (needs Xvfb). */
class IsolateSelectionViewTest {

    @Test
    void theSelectedItemsBoxIsolatesItsPartOfTheScene() throws Exception {
        ItemSetsWindow controller = new ItemSetsWindow("items");
        Descriptor item = new Descriptor(7, "pipe 7");
        // Corners (1, 2, 3) and (4, 6, 8), which the isolation node's box must carry as its min
        // and max.
        Cuboid box = Cuboid.create(new Orientation(), null, 1, 2, 3, 4, 6, 8, "box", 100, true, true, false, false, false);
        item.setShape(box);
        controller.setSelectedDescriptor(item);
        BaseFolder folder = new BaseFolder(null, "site", java.nio.file.Paths.get("site"));
        Shell wall = new Shell(null, null);
        IsolateSelectionView[] view = { null };
        // The view is a Swing component, so it is built on the event thread and handed out through
        // the array.
        SwingUtilities.invokeAndWait(() -> view[0] = new IsolateSelectionView(controller, null, ViewMode.MANUAL, false, "isolation"));

        view[0].isolateSelection(Set.of(wall), folder, true);

        List<IsolationNode> nodes = view[0].getCanvas().getLayerManager().getLayer(folder).getNodes();
        assertEquals(1, nodes.size());
        IsolationNode node = nodes.get(0);
        assertSame(box, node.getShape());
        assertEquals(IsolationMode.ISOLATE, node.getRule().getMode());
        assertTrue(node.getBox().getMin().epsilonEquals(new Point3d(1, 2, 3), 1e-9), node.getBox().getMin().toString());
        assertTrue(node.getBox().getMax().epsilonEquals(new Point3d(4, 6, 8), 1e-9), node.getBox().getMax().toString());
        assertEquals(Set.of(wall), view[0].getCanvas().getIsolated());
        // Only the shell passed to isolateSelection is shown. Another shell in the same layer is
        // not.
        assertTrue(view[0].getCanvas().getLayerManager().getLayer(folder).shows(wall));
        assertTrue(!view[0].getCanvas().getLayerManager().getLayer(folder).shows(new Shell(null, null)));
    }
}
