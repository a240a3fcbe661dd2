package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bibliothek.util.Path;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The page tool bar as a dockable window of a host's main window (needs a display: Xvfb). */
class DockWindowsTest {
    private ApplicationContext context;
    private PageToolbarPanel panel;

    /**
     * The frame and panel are built and shown on the event thread. invokeAndWait makes sure the
     * fields are set before any test runs.
     */
    @BeforeEach
    void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.frame = new JFrame("dock test");
            panel = new PageToolbarPanel(context.getHost(), new Path("pages"), new PropertyMap());
            context.getFrame().setSize(600, 400);
            context.getFrame().setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The dock is killed before its frame is disposed, so each test starts from a new
            // context and a new dock.
            context.getDockWindows().kill();
            context.getFrame().dispose();
        });
    }

    @Test
    void showsAndHidesTheWindowInTheHostsDock() throws Exception {
        DockWindows windows = context.getHost().getWindowManager();
        assertSame(windows, context.getHost().getWindowManager(), "one dock per host");
        // The dock's component sits directly in the frame's content pane.
        assertSame(windows.getComponent().getParent(), context.getFrame().getContentPane());

        SwingUtilities.invokeAndWait(panel::show2);
        assertSame(windows.getStation(), panel.getDockParent());
        assertTrue(windows.isShown(panel));
        assertSame(panel, windows.getStation().getFrontDockable());
        JMenu menu = new JMenu("Windows");
        // addToMenu builds Swing items, so it runs on the event thread. Item 0 is the panel's
        // entry, and it is selected while the window is shown.
        SwingUtilities.invokeAndWait(() -> assertTrue(panel.addToMenu(menu)));
        JMenuItem item = menu.getItem(0);
        assertTrue(item.isSelected());

        SwingUtilities.invokeAndWait(panel::hide2);
        assertNull(panel.getDockParent());
        assertFalse(windows.isShown(panel));
        // Clicking the entry while the window is hidden docks it again.
        SwingUtilities.invokeAndWait(item::doClick);
        assertSame(windows.getStation(), panel.getDockParent(), "the menu item brings the window back");
    }

    /** Refuses the close of a window while it is locked. */
    public static class Guard {
        boolean locked;

        @annotations.EventHandler
        public boolean beforeClose(ActionKind kind, PropertyMap properties) {
            // Only a BEFORE_CLOSE_POV_WINDOW while locked is refused. Every other kind is
            // accepted.
            return kind != ActionKind.BEFORE_CLOSE_POV_WINDOW || !locked;
        }
    }

    @Test
    void aRequestRefusedByOneHandlerIsRefused() {
        Guard guard = new Guard();
        context.register(guard);
        // dispatch answers TRUE while every handler accepts and FALSE once one refuses. Other
        // kinds are not affected by the lock.
        assertEquals(Boolean.TRUE, context.dispatch(ActionKind.BEFORE_CLOSE_POV_WINDOW, new PropertyMap()));
        guard.locked = true;
        assertEquals(Boolean.FALSE, context.dispatch(ActionKind.BEFORE_CLOSE_POV_WINDOW, new PropertyMap()));
        assertEquals(Boolean.TRUE, context.dispatch(ActionKind.CLOSE_POV_WINDOW, new PropertyMap()));
    }

    @Test
    void pageButtonsWorkOnTheOpenPages(@TempDir File dir) throws Exception {
        File a = new File(dir, "a.html");
        File b = new File(dir, "b.html");
        Files.writeString(a.toPath(), "<html><body>A</body></html>");
        Files.writeString(b.toPath(), "<html><body>B</body></html>");
        PageController pages = PageController.getInstance();
        // PageController is a single shared instance. Pages left by earlier tests are closed, and
        // the undo count is taken as a baseline.
        pages.closeAll();
        int undo = pages.getUndoCount();
        // Existing files keep their given order, b before a, and the first one opened becomes
        // current.
        pages.open(Arrays.asList(new File(dir, "missing.html"), b, a));
        assertEquals(Arrays.asList(b, a), pages.getPages(), "a missing file is left out");
        assertEquals(b, pages.getCurrent());
        pages.open(Arrays.asList(new File(dir, "missing.html")));
        // Only the first open adds an undo step. An open that finds no file adds none.
        assertEquals(undo + 1, pages.getUndoCount(), "nothing opened: nothing to undo");
        File copy = new File(dir, "copy.html");
        assertTrue(pages.save(copy));
        assertEquals("<html><body>B</body></html>", Files.readString(copy.toPath()));

        // The panel holds 3 views with DebugMode on and 2 without.
        int views = Feature.isEnabled(Feature.DebugMode) ? 3 : 2;
        SwingUtilities.invokeAndWait(panel::refreshComponents);
        // Refreshing twice checks that views are replaced, not added up.
        SwingUtilities.invokeAndWait(panel::refreshComponents);
        assertEquals(views, panel.dockable.getViews().size(), "a view made again replaces the old one");
        assertNull(panel.dockable.getCurrent());
        // The empty task runs after the events the refreshes queued, so the status text is up to
        // date when it is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(pages.getStatusView().getText().contains("b.html"), pages.getStatusView().getText());
        // One undo takes back the whole open.
        assertTrue(pages.undo());
        assertFalse(pages.isActive(), "back to no page open");
    }
}
