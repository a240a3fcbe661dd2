package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReleaseDialogTest {

    @Test
    void aCompiledReleaseIsPublishedToTheChosenFolder(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        Application.getInstance().setProject(SyncFolder.fromPath(dir.resolve("plant"), true));
        DockController dc = DockController.getInstance();
        dc.setOutputFolder(dir.resolve("out"));
        Release release = new Release("Survey");
        release.addSource(Files.writeString(dir.resolve("report.txt"), "pipes checked"));
        dc.openReleases(Collections.singletonList(release), false);
        assertEquals(PublishOutcome.SUCCESS, dc.publish(null).get());
        release.markCompiled();
        Path target = Files.createDirectories(dir.resolve("deliveries/Survey"));

        ReleaseDialog[] dialog = new ReleaseDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new ReleaseDialog(null, release));
        JButton publish = SwingWindows.find(dialog[0].getContentPane(), JButton.class, b -> "Publish to folder".equals(b.getText()));
        SwingUtilities.invokeLater(publish::doClick);
        JFileChooser chooser = SwingWindows.await(JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(target.getParent().toFile());
            chooser.approveSelection();
        });
        SwingWindows.answer(JOptionPane.NO_OPTION);

        assertEquals("pipes checked", Files.readString(target.resolve("report.txt")));
        assertTrue(Files.readString(target.resolve(Release.RELEASE_FILE)).contains("title=Survey"));
        assertEquals(Stage.PUBLISHED, release.getStage());
        assertEquals(target, dc.getPublishFolder());
    }

    @Test
    void aSavedChangeIsReportedWhenTheDialogIsClosed(@TempDir Path dir) throws Exception {
        System.setProperty("user.home", dir.toString());
        Application.getInstance().setProject(SyncFolder.fromPath(dir.resolve("plant"), true));
        Release release = new Release("Survey");
        ReleaseDialog[] dialog = new ReleaseDialog[1];
        ApplicationContext bus = new ApplicationContext();
        SwingUtilities.invokeAndWait(() -> {
            bus.initialize();
            dialog[0] = new ReleaseDialog(null, release);
        });
        CompletableFuture<Boolean> saved = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> saved.complete(dialog[0].showAndWait()));
        for (int i = 0; i < 200 && !dialog[0].isShowing(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(
                () -> SwingWindows.find(dialog[0].getContentPane(), JTextField.class, f -> "Survey".equals(f.getText())).setText("Pumps"));
        SwingUtilities.invokeAndWait(() -> {
            SwingWindows.find(dialog[0].getContentPane(), JButton.class, b -> "Save".equals(b.getText())).doClick();
            SwingWindows.find(dialog[0].getContentPane(), JButton.class, b -> "Close".equals(b.getText())).doClick();
        });
        try {
            assertTrue(saved.get(10, TimeUnit.SECONDS));
            assertEquals("Pumps", release.getTitle());
        } finally {
            SwingUtilities.invokeAndWait(bus::shutdown);
        }
    }
}
