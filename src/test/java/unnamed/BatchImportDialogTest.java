package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BatchImportDialogTest {

    @Test
    void importsTheFilesInMillimetresAndReportsTheOneThatFails(@TempDir Path dir) throws Exception {
        // Files the program keeps under the home folder go to the temporary folder, not the real
        // one.
        System.setProperty("user.home", dir.toString());
        // A triangle 1000 units across, so in millimetres its extent is one metre.
        Path good = Files.writeString(dir.resolve("good.obj"), "v 1000 0 0\nv 0 1000 0\nv 0 0 0\nf 1 2 3\n");
        // A vertex with no face: this is the file expected to fail.
        Path bad = Files.writeString(dir.resolve("bad.obj"), "v 1 0 0\n");
        Application.getInstance().setCurrentConverter(new SiteCoordinateSystem("site", null));
        BatchImportDialog[] dialog = new BatchImportDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new BatchImportDialog(null, new ApplicationContext(), Application.getInstance());
            dialog[0].getSelectedFiles().addAll(Arrays.asList(good.toFile(), bad.toFile()));
            dialog[0].updateSummary();
            // The unit box is found as the combo box whose first item is a LengthUnit.
            SwingWindows.find(dialog[0].getContentPane(), javax.swing.JComboBox.class, b -> b.getItemAt(0) instanceof LengthUnit)
                    .setSelectedItem(LengthUnit.MILLIMETER);
        });
        // invokeLater, not invokeAndWait: the click ends in a modal message, and this thread has
        // to answer it.
        SwingUtilities.invokeLater(() -> dialog[0].getRootPane().getDefaultButton().doClick());

        String error = SwingWindows.answer(JOptionPane.OK_OPTION);
        assertTrue(error.contains("bad.obj"), error);
        // Polls for up to 200 times 50 ms, ten seconds, for the dialog to close.
        for (int i = 0; i < 200 && dialog[0].isDisplayable(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dialog[0].isDisplayable(), "the dialog closes after the import");

        ModelImportEntry ok = dialog[0].importTask.getImportItems().get(0);
        ModelImportEntry failed = dialog[0].importTask.getImportItems().get(1);
        assertEquals(1, ok.getImportedCount());
        // The failed file still counts as fully done, with its error in the report.
        assertEquals(100, failed.getPercentDone());
        assertFalse(failed.getReport().getText(ImportReport.ERROR).isEmpty());
        Session imported = Application.getInstance().getConverter().getExporter().getSession(NodeKind.ImportedFiles)
                .getRecord().getSession();
        BoundingBox box = new BoundingBox();
        imported.forEachSession(s -> box.extend(s.getBounds()));
        assertEquals(1.0, box.getMaxExtent(), 1e-6, "millimetres became metres");
    }

    @Test
    void aPlantProjectIsReimportedKeepingThePlacementsOfItsBackup(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        // The 12 numbers are three rows of four, the last column the move: PUMP sits at (2, 0, 0)
        // here and at (7, 1, 0) in the backup. TANK is the one element the backup lacks.
        Path plant = Files.writeString(dir.resolve("plant.rvm"),
                "NEW PLANT\nNEW PUMP\n:TRANSFORM = 1 0 0 2 0 1 0 0 0 0 1 0\nEND\nNEW TANK\nEND\nEND\n");
        Files.writeString(dir.resolve("plant.bak"), "NEW PLANT\nNEW PUMP\n:TRANSFORM = 1 0 0 7 0 1 0 1 0 0 1 0\nEND\nEND\n");
        Application.getInstance().setCurrentConverter(new SiteCoordinateSystem("site", null));
        BatchImportDialog[] dialog = new BatchImportDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new BatchImportDialog(null, new ApplicationContext(), Application.getInstance());
            dialog[0].getSelectedFiles().add(plant.toFile());
            dialog[0].updateSummary();
        });
        SwingUtilities.invokeLater(() -> dialog[0].getRootPane().getDefaultButton().doClick());

        String summary = SwingWindows.answer(JOptionPane.OK_OPTION);
        assertTrue(summary.contains("3 parts imported"), summary);
        assertTrue(summary.contains("PLANT has 1 elements that are not in the backup"), summary);
        Session imported = Application.getInstance().getConverter().getExporter().getSession(NodeKind.ImportedFiles)
                .getRecord().getSession();
        ArchiveSource[] archive = new ArchiveSource[1];
        // The archive sits two levels down; the last ArchiveSource met is kept.
        imported.forEachSession(group -> group.forEachSession(s -> archive[0] = s instanceof ArchiveSource ? (ArchiveSource) s : archive[0]));
        PlantElement pump = PlantProjectImportTask.findNode(archive[0].getRoot(), n -> "PUMP".equals(n.getName()));
        org.jogamp.vecmath.Vector3d at = new org.jogamp.vecmath.Vector3d();
        pump.getTransform().get(at);
        assertEquals(new org.jogamp.vecmath.Vector3d(7, 1, 0), at, "the backup's placement is kept");
    }

    @Test
    void theUnitAndOffsetChosenInThePositionSettingsPlaceTheImportedModel(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        Path model = Files.writeString(dir.resolve("moved.obj"), "v 1000 0 0\nv 0 1000 0\nv 0 0 0\nf 1 2 3\n");
        Application.getInstance().setCurrentConverter(new SiteCoordinateSystem("site", null));
        BatchImportDialog[] dialog = new BatchImportDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            ApplicationContext host = new ApplicationContext();
            host.initialize();
            dialog[0] = new BatchImportDialog(null, host, Application.getInstance());
            dialog[0].getSelectedFiles().add(model.toFile());
            dialog[0].updateSummary();
        });
        // invokeLater because the settings dialog is shown modally; the loop below finds it among
        // the open windows.
        SwingUtilities.invokeLater(() -> SwingWindows.find(dialog[0].getContentPane(), javax.swing.JButton.class,
                b -> "Position...".equals(b.getText())).doClick());
        PositionDialog[] shown = new PositionDialog[1];
        for (int i = 0; i < 200 && shown[0] == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                shown[0] = w instanceof PositionDialog && w.isShowing() ? (PositionDialog) w : shown[0];
            }
        }
        PositionDialog position = shown[0];
        SwingUtilities.invokeAndWait(() -> {
            position.setFromUnit(LengthUnit.MILLIMETER);
            position.setOriginVector(new org.jogamp.vecmath.Vector3d(5, 0, 0));
            SwingWindows.find(position.getContentPane(), javax.swing.JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        SwingUtilities.invokeLater(() -> dialog[0].getRootPane().getDefaultButton().doClick());
        // Waits until the import has started and the dialog has closed, at most ten seconds.
        for (int i = 0; i < 200 && (dialog[0].importTask == null || dialog[0].isDisplayable()); i++) {
            Thread.sleep(50);
        }

        Session imported = Application.getInstance().getConverter().getExporter().getSession(NodeKind.ImportedFiles)
                .getRecord().getSession();
        BoundingBox box = new BoundingBox();
        imported.forEachSession(s -> box.extend(s.getBounds()));
        assertEquals(1.0, box.getMaxExtent(), 1e-6, "millimetres became metres");
        // The model's lowest x is 0, so after the offset it is 5.
        assertEquals(5.0, box.getMin().x, 1e-6, "moved by the offset");
    }
}
