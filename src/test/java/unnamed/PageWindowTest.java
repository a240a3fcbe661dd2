package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The page window of the main window: the project's page, opened in the main window's dock as the program
 * starts behind the licence check (as MainWindowTest starts it), where the release's patch options and the
 * display settings find it (needs a display: Xvfb).
 */
class PageWindowTest {

    private static Path home;
    private static ApplicationContext context;
    private static DataFile page;

    @BeforeAll
    static void startBehindTheLicenceCheck() throws Exception {
        // The main window, its dock and the project's page exist only after this start, so the
        // fields below are read after it.
        MainWindowTest.startBehindTheLicenceCheck();
        // The release's source and output folder below are written under user.home as the started
        // program sees it.
        home = Path.of(System.getProperty("user.home"));
        context = ApplicationContext.getInstance();
        // the project's page, opened with the main window
        page = Application.getInstance().getCurrentConverter().getFormats().getRootNode();
    }

    @AfterAll
    static void close() throws Exception {
        MainWindowTest.close();
    }

    @Test
    void aReleaseIsCompiledFromTheProjectMenu() throws Exception {
        DockController releases = DockController.getInstance();
        releases.setOutputFolder(home.resolve("out"));
        Release release = new Release("Survey");
        release.addSource(Files.writeString(home.resolve("report.txt"), "pipes checked"));
        releases.openReleases(List.of(release), false);
        javax.swing.JMenu project = SwingWindows.find(MainWindow.getInstance().getJMenuBar(), javax.swing.JMenu.class,
                m -> "Project".equals(m.getText()));
        AbstractButton item = SwingWindows.find(project.getPopupMenu(), AbstractButton.class, b -> "Release...".equals(b.getText()));
        // The click is queued rather than waited for, so the test thread stays free to wait for
        // the dialog the click opens.
        SwingUtilities.invokeLater(item::doClick);
        ReleaseDialog dialog = await(ReleaseDialog.class);
        SwingUtilities.invokeLater(button(dialog, "Compile")::doClick);
        // The answers follow the order in which the compile asks: OK first, then the patch
        // options, then yes, then no.
        SwingWindows.answer(JOptionPane.OK_OPTION);
        SwingUtilities.invokeLater(button(await(PatchOptionsDialog.class), "OK")::doClick);
        SwingWindows.answer(JOptionPane.YES_OPTION); // the patch settings applied
        // An empty task on the event thread returns only after every event queued before it has
        // run, so the next answer meets the dialog raised by the yes.
        SwingUtilities.invokeAndWait(() -> { });
        SwingWindows.answer(JOptionPane.NO_OPTION); // not exported now
        assertEquals(Stage.COMPILED, release.getStage());
        assertEquals("pipes checked", Files.readString(home.resolve("out/report.txt")));
        // Disposed on the event thread so the next test does not find this dialog still showing.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void aDisplaySettingReachesTheOpenPage() throws Exception {
        SwingUtilities.invokeAndWait(() -> Application.getInstance().toggleSettings());
        JDialog dialog = context.getHost().getSettingsDialog();
        @SuppressWarnings("unchecked")
        JComboBox<String> units = SwingWindows.find(dialog.getContentPane(), JComboBox.class, c -> c.getItemCount() == 2);
        SwingUtilities.invokeAndWait(() -> units.setSelectedIndex(1));
        // Choosing the second unit reaches the page already open as render mode 1.
        assertEquals(1, page.getDisplaySettings().getRenderMode());
    }

    /** The shown window of the type (waits up to 10 s). */
    private static <W extends Window> W await(Class<W> type) throws InterruptedException {
        // 200 tries 50 ms apart give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w)) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " was shown");
    }

    private static AbstractButton button(JDialog dialog, String text) {
        return SwingWindows.find(dialog.getContentPane(), AbstractButton.class, b -> text.equals(b.getText()));
    }
}
