package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationEnvironmentTest {

    @Test
    void theImportFolderIsSynchronisedAfterAFileChangedAndOneWasDeleted(@TempDir Path dir) throws Exception {
        // The property change lasts for the rest of the JVM run, so later tests see this temp dir
        // too.
        System.setProperty("user.home", dir.toString());
        Application app = Application.getInstance();
        Files.createDirectories(Paths.get(app.getProjectsFolder()));
        Path folder = Files.createDirectories(dir.resolve("import/north"));
        app.setImportPath(dir.resolve("import"));
        for (String name : new String[] { "a", "b", "c" }) {
            Files.writeString(folder.resolve(name + ".msz"), name);
        }
        // The .txt file is not counted: only the three .msz files show as NEW.
        Files.writeString(folder.resolve("notes.txt"), "not a package");
        ValidationEnvironment env = ValidationEnvironment.getInstance();
        SwingUtilities.invokeAndWait(() -> {
            new ApplicationContext().initialize();
            env.setItems(null, app);
        });

        env.refreshItems(false);
        assertEquals(3, env.countByStatus(false)[RecordState.NEW.getIndex()]);
        // get() waits until the processing is done, so all three are up to date before the changes
        // below.
        env.processAll().get();
        Path b = folder.resolve("b.msz");
        Files.writeString(b, "b, changed");
        // Moving the time 10 s ahead makes the change visible even when both writes land on the
        // same timestamp.
        Files.setLastModifiedTime(b, FileTime.fromMillis(Files.getLastModifiedTime(b).toMillis() + 10_000));
        Files.delete(folder.resolve("c.msz"));
        env.refreshItems(false);

        // a unchanged, b changed, c deleted: one of each state.
        int[] counts = env.countByStatus(false);
        assertEquals(1, counts[RecordState.UP_TO_DATE.getIndex()]);
        assertEquals(1, counts[RecordState.OUTDATED.getIndex()]);
        assertEquals(1, counts[RecordState.DELETED.getIndex()]);
        assertEquals("north", env.findItem(b).getOrigin());
        String[] status = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            env.getDialog().performImport();
            status[0] = SwingWindows.find(env.getDialog().getContentPane(), JLabel.class, l -> l.getText().contains("outdated")).getText();
        });
        assertEquals("1 outdated file, 1 deleted file", status[0]);

        // Once deleted items are cleared, the saved report holds a and b only.
        env.clearDeletedItems();
        List<ValidationRecord> report = ValidationEnvironment.loadItems(
                Paths.get(app.getProjectsFolder(), ValidationEnvironment.reportName).toString());
        assertEquals(2, report.size());
        assertEquals(RecordState.OUTDATED, report.stream().filter(r -> r.getPath().equals(b)).findFirst().get().getState());
    }
}
