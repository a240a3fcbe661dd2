package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemSelectionDialogTest {

    @Test
    void aPackagedProjectIsImportedBackFromTheShareFolder(@TempDir Path dir) throws Exception {
        // user.home points into the temp folder so the project and package paths the application
        // derives land there.
        System.setProperty("user.home", dir.toString());
        Application app = Application.getInstance();
        app.setCurrentConverter(new SiteCoordinateSystem("site", null));
        ApplicationContext[] host = new ApplicationContext[1];
        SwingUtilities.invokeAndWait(() -> host[0] = new ApplicationContext());
        host[0].initialize();
        // A minimal OBJ: one group named tank holding a single triangle, which imports as one
        // component named tank.
        Path model = Files.writeString(dir.resolve("tank.obj"), "g tank\nv 0 0 0\nv 2 0 0\nv 0 2 0\nf 1 2 3\n");
        Session site = new ModelImportEntry(host[0], model.toFile()).load();
        site.put(ValueKind.NAME, "Site");
        Path share = dir.resolve("share");
        app.setInputPath(share);

        FileExportTask task = new FileExportTask(null, new TaskProgressPanel(), new SessionFileStore(site), share.resolve("Site.msz"));
        // get waits for the export started by execute, so the package exists before the dialog
        // lists the share folder.
        task.execute();
        task.get();
        assertTrue(Verifier.isImported(share.resolve("Site.msz").toString()));

        ItemSelectionDialog[] dialog = new ItemSelectionDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ItemSelectionDialog(null, host[0], app);
            assertEquals(1, dialog[0].getTableModel().getModel().getRowCount(), "the shared package is listed");
            // Ticks the selection column of the only row. Import takes only ticked rows.
            dialog[0].getTableModel().getModel().setValueAt(true, 0, RecordTableColumn.selectionColumn.getIndex());
            SwingWindows.find(dialog[0].getContentPane(), JButton.class, b -> "Import the chosen packages".equals(b.getText())).doClick();
        });

        Session subscriptions = app.getConverter().getExporter().getSession(NodeKind.Subscriptions);
        Session item = Session.child(subscriptions, "Site");
        List<GeometricComponent> parts = new ArrayList<>();
        item.getRecord().getSession().forEachSession(s -> parts.addAll(Session.collectComponents(s)));
        assertEquals(1, parts.size());
        assertEquals("tank", parts.get(0).getName());
        // The model file is copied into the project, under Site/files.
        assertTrue(Files.isRegularFile(app.getProjectPath(null, false).resolve("Site/files/tank.obj")));
    }
}
