package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Picking a data source: the model files of the sources folder listed, one chosen and confirmed, its node and row mode kept (needs Xvfb). */
class SourcePickerDialogTest {

    private static final String BOX = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1 2 3 4\n";

    @TempDir
    Path dir;
    private ApplicationContext context;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> context.shutdown());
    }

    @Test
    void aModelOfTheSourcesFolderIsPicked() throws Exception {
        System.setProperty("user.home", dir.toString());
        Application app = Application.getInstance();
        Path sources = app.getBasePath(app.getConverter());
        Files.createDirectories(sources.resolve("site/pumps"));
        Files.writeString(sources.resolve("site/pumps/pump.obj"), BOX);
        Files.writeString(sources.resolve("tank.obj"), BOX);
        Files.writeString(sources.resolve("notes.txt"), "not a model");
        app.setMode("comfortable");
        SourcePickerDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof SourcePickerDialog && w.isVisible()) {
                        ItemTable table = context.getTable();
                        for (int row = 0; row < table.getRowCount(); row++) {
                            if ("pump.obj".equals(table.getValueAt(row, 0))) {
                                table.setRowSelectionInterval(row, row);
                            }
                        }
                        ((SourcePickerDialog) w).confirm();
                    }
                }
            });
            dialog[0] = new SourcePickerDialog(null, context, app, new AppResourceLocator(), new Fallback(context, null));
        });

        assertEquals(2, context.getTable().getRowCount(), "the two model files of the folder, not the notes");
        assertTrue(dialog[0].isAccepted());
        SceneNode picked = dialog[0].getInfo();
        assertNotNull(picked);
        assertEquals("pump.obj", picked.getLabel());
        assertEquals(Paths.get("site", "pumps"), picked.getPath());
        assertEquals(Paths.get("site", "pumps").toString(), picked.getParentName());
        assertEquals("comfortable", app.getMode(), "the row mode is kept");
        assertEquals(39, context.getTable().getRowHeight());
    }
}
