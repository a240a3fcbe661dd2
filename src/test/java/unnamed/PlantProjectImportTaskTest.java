package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlantProjectImportTaskTest {

    private static Vector3d offsetOf(PlantElement root, String path) {
        PlantElement e = PlantProjectImportTask.findNode(root, n -> path.equals(n.getPath()));
        Vector3d v = new Vector3d();
        e.getTransform().get(v);
        return v;
    }

    @Test
    void aReimportKeepsThePlacementsOfTheBackupAndReportsNewElements(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        File plant = Files.writeString(dir.resolve("plant.att"),
                "NEW PLANT\n:AREA = north\nNEW PUMP\n:TRANSFORM = 1 0 0 2000 0 1 0 0 0 0 1 0\nEND\nNEW TANK\nEND\nEND\n").toFile();
        Files.writeString(dir.resolve("plant.bak"),
                "NEW PLANT\nNEW PUMP\n:TRANSFORM = 1 0 0 7 0 1 0 1 0 0 1 0\nEND\nEND\n");
        ImportOptions options = new ImportOptions(plant);
        options.setUnits(LengthUnit.MILLIMETER);
        options.setOutput(dir.resolve("plant.out").toFile());
        Environment environment = new Environment();
        options.setEnvironment(environment);

        PlantProjectImportTask task = new PlantProjectImportTask(options);
        ArchiveSource archive = task.execute();

        assertSame(archive, environment.getArchiveSource());
        assertEquals(new Vector3d(7, 1, 0), offsetOf(archive.getRoot(), "plant.att/PLANT/PUMP"), "the backup's placement is kept");
        assertTrue(task.getReport().getText(ImportReport.ERROR).contains("PLANT has 1 elements that are not in the backup"));
        Tree written = ElementTreeFile.read(options.getOutput());
        assertEquals(new Vector3d(7, 1, 0), offsetOf(written, "plant.out/PLANT/PUMP"));
    }

    @Test
    void aProjectThatCannotBeReadImportsNothing(@TempDir Path dir) throws Exception {
        File plant = Files.writeString(dir.resolve("plant.att"), "NEW PLANT\n").toFile();
        ImportOptions options = new ImportOptions(plant);
        options.setEnvironment(new Environment());
        assertNull(new PlantProjectImportTask(options).execute());
    }
}
