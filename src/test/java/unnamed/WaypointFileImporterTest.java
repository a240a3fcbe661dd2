package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointFileImporterTest {

    @Test
    void waypointsAreReadIntoTheirFoldersAndBadLinesSkipped(@TempDir Path dir) throws Exception {
        // user.home is pointed at the temporary folder, so the project's files go there.
        System.setProperty("user.home", dir.toString());
        SyncFolder project = SyncFolder.fromPath(dir.resolve("plant"), true);
        Application.getInstance().setProject(project);
        // Fields are separated by ';': name (a path before '/'), folder, x, y, z, colour, link and
        // description. "2,5" uses a decimal comma; the two-field line is bad, and the empty folder
        // sends P2 to the root.
        Path file = Files.writeString(dir.resolve("points.txt"),
                "Site/V1;Valves;1.5;2,5;3;red;http://plant/v1;first valve\n"
                + "broken;line\n"
                + "P2;;4;5;6\n");
        WaypointFileImporter[] importer = new WaypointFileImporter[1];
        SwingUtilities.invokeAndWait(() -> {
            ApplicationContext context = new ApplicationContext();
            importer[0] = new WaypointFileImporter(new CommandFrame(new AppHost(context), "Waypoints"), context);
        });
        // The file goes straight into the selection list, so no file chooser opens.
        importer[0].getSelectedFiles().add(file.toFile());

        assertTrue(importer[0].parseFiles());

        FileRecord root = project.getSession().getRecord();
        List<GeometricComponent> valves = new ArrayList<>();
        root.getFolders().get("Valves").getSession().forEachComponent(valves::add);
        assertEquals(1, valves.size());
        Fallback v1 = (Fallback) valves.get(0);
        // Only the part after the last '/' is kept as the name.
        assertEquals("V1", v1.getName());
        assertEquals(2.5, v1.getLocation().y, 1e-9);
        assertEquals("red", v1.getShade());
        assertEquals("first valve", v1.getDescription().trim());
        assertNull(v1.getProperty("folder"), "the folder is only a hint for the import");
        List<GeometricComponent> top = new ArrayList<>();
        root.getSession().forEachComponent(top::add);
        assertEquals(1, top.size(), "the broken line is skipped");
        assertEquals("P2", top.get(0).getName());
    }
}
