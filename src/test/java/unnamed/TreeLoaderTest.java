package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeLoaderTest {

  @TempDir
  Path dir;

  TreeLoader loader() {
    // A FileRecord of null: the loader has no target file of its own.
    TreeLoader loader = new TreeLoader(EventBus.getInstance(), null);
    PropertyMap params = new PropertyMap();
    params.put("fileRecord", new FileRecord(null));
    loader.setNodes(params);
    return loader;
  }

  @Test
  void loadsAModelPackageIntoSessionsAndItsTree() throws Exception {
    EventBus bus = EventBus.getInstance();
    Session pump = new Session(bus);
    pump.setName("Pump", false);
    // The second argument nests Pipe under Pump, giving the ancestor names checked below.
    Session pipe = new Session(bus, pump);
    pipe.setName("Pipe", false);
    ResultSource cylinder = new ResultSource(bus, null);
    // Radius 0.5 is the value read back and checked after loading.
    cylinder.setEnds(new Point3d(0, 0, 0), new Point3d(0, 0, 2), 0.5);
    pipe.add(cylinder);
    Session plate = new Session(bus, pump);
    plate.setName("Plate", false);
    Shell shell = new Shell(bus, null);
    shell.setLabel("Sheet", false);
    shell.addTriangles(Arrays.asList(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0)));
    plate.add(shell);
    File file = dir.resolve("pump.msz").toFile();
    // The session tree is written as package bytes under the .msz name the loader reads.
    Files.write(file.toPath(), Helpers.writeSession(pump, true, true, true, "tester", "cad"));

    TreeLoader loader = loader();
    assertNotNull(loader.readBytes(file));
    // Pipe and Plate, the two child sessions, are expected as the matches.
    assertEquals(2, loader.getMatchCount());

    TreeNode pipeNode = GraphSearch.searchGraph(loader.getRoot(), node -> node.getName().equals("Pipe"));
    assertEquals(Arrays.asList("Pump", "Pipe"), pipeNode.getAncestorNames());
    // the loader's own node (of no target file here) holds the package's top session
    Session top = ModelConverterTest.child((Session) loader.getGroups().get("view"), "Pump");
    GeometricComponent read = ModelConverterTest.child(top, "Pipe").primary();
    assertEquals(0.5, ((ResultSource) read).getRadius(), 1e-12);
    // The path ends with the model's own name, after the node path /Pump/Pipe.
    assertEquals("/Pump/Pipe/Pump", read.getProperty("path"), "named after the model, under its node's path");
    Shell sheet = (Shell) ModelConverterTest.child(top, "Plate").primary();
    assertEquals("Sheet", sheet.getName());
    assertEquals(3, sheet.getTriangles().size());
  }

  @Test
  void reportsAFileThatIsNoModel() throws Exception {
    File file = dir.resolve("notes.msz").toFile();
    Files.writeString(file.toPath(), "not a model");
    TreeLoader loader = loader();
    // A file without a package header gives null, and the log says why.
    assertNull(loader.readBytes(file));
    assertTrue(loader.getErrorLog().getText().contains("header"), loader.getErrorLog().getText());
  }
}
