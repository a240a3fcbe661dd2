package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A point of view window in a host's dock: shown, annotated and closed (needs a display: Xvfb). */
class PovDockableTest {
    @TempDir
    Path dir;
    private ApplicationContext context;
    private PovDockable pov;
    private PovCloseAction close;
    private Item station;

    /** The host's part of a close: the window whose view is the target goes; a locked host refuses. */
    public static class Host {
        final PovDockable pov;
        boolean locked;

        Host(PovDockable pov) {
            this.pov = pov;
        }

        @annotations.EventHandler
        public boolean onClose(ActionKind kind, PropertyMap properties) {
            // The before-close question is answered with false while locked, which is how the host
            // refuses the close.
            if (kind == ActionKind.BEFORE_CLOSE_POV_WINDOW) {
                return !locked;
            }
            // The target is compared by identity, so only a close aimed at this window's own
            // target hides it; closes of other windows pass by.
            if (kind == ActionKind.CLOSE_POV_WINDOW && properties.get("target") == pov.getTarget()) {
                pov.hide2();
            }
            // Every other kind is let through.
            return true;
        }
    }

    @BeforeEach
    void open() throws Exception {
        // The site's single item is what the window falls back to when nothing is pending.
        DataFile page = new DataFile(SyncFolder.fromPath(dir.resolve("site"), false), "Site", null);
        station = Item.create("Station 1");
        page.getItems().add(station);
        SiteCoordinateSystem site = new SiteCoordinateSystem("site", null);
        site.setFormats(new Formats(page));
        Application.getInstance().setCurrentConverter(site);
        // Swing objects are built and shown on the event thread. invokeAndWait blocks, so the
        // fields are set before a test starts.
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.frame = new JFrame("pov test");
            context.getFrame().setSize(600, 400);
            context.getFrame().setVisible(true);
            pov = new PovDockable(context.getHost(), 1, "pov");
            close = new PovCloseAction(pov, context);
            context.getDockWindows().addActionGuard(close);
        });
    }

    @AfterEach
    void closeAll() throws Exception {
        // This runs on the event thread like the setup, and each test gets a fresh context and
        // frame.
        SwingUtilities.invokeAndWait(() -> {
            context.getDockWindows().kill();
            context.getFrame().dispose();
        });
    }

    @Test
    void showsTheCurrentItemAndClosesThroughItsCloseButton() throws Exception {
        Host host = new Host(pov);
        // Registered so that its onClose takes part in the close.
        context.register(host);
        DockWindows windows = context.getDockWindows();

        SwingUtilities.invokeAndWait(pov::show2);
        assertTrue(windows.isShown(pov));
        assertSame(pov, windows.getStation().getFrontDockable());
        assertSame(station, pov.getTarget().getItem(), "without a pending item the site's first item is shown");
        assertTrue(pov.getTitleText().contains("Station 1"), pov.getTitleText());
        assertTrue(close.react(pov));
        assertSame(close, close.getSource(pov).getDockAction(0));

        // A locked host refuses, so this first close must leave the window shown.
        host.locked = true;
        SwingUtilities.invokeAndWait(() -> close.action(pov));
        assertTrue(windows.isShown(pov), "a refused close leaves the window");
        host.locked = false;
        SwingUtilities.invokeAndWait(() -> close.action(pov));
        assertFalse(windows.isShown(pov));
        assertFalse(pov.getTarget().isDirty(), "a hidden window writes its view");
    }

    @Test
    void annotatesTheViewAndSavesThePicture() throws Exception {
        SwingUtilities.invokeAndWait(pov::show2);
        Path out = dir.resolve("notes").resolve("pov.png");
        // A one-slot array, because the lambda run on the event thread cannot assign a local
        // variable.
        AnnotationDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new AnnotationDialog(context.getFrame(), pov.getTarget(), context);
            dialog[0].beginTask("Station 1", out, CompletableFuture.completedFuture(null));
        });
        assertEquals(ToolType.CIRCLES, dialog[0].getCurrentTool());
        BufferedImage picture = dialog[0].getImage();
        Component canvas = find(dialog[0].getContentPane(), c -> c instanceof CanvasPanel);
        SwingUtilities.invokeAndWait(() -> {
            // The canvas is sized to the picture so that the drag runs 2 px inside each edge, from
            // (2, 2) to (width - 2, height - 2).
            canvas.setSize(picture.getWidth(), picture.getHeight());
            drag(canvas, 2, 2, picture.getWidth() - 2, picture.getHeight() - 2);
        });
        assertTrue(dialog[0].shapes.peek().isComplete(), "the dragged ellipse is drawn");
        assertEquals(2, dialog[0].shapes.size(), "the task's label and the ellipse");

        JButton save = (JButton) find(dialog[0].getContentPane(), c -> c instanceof JButton && ((JButton) c).getText().startsWith("Save"));
        assertEquals("Save to pov.png", save.getText());
        SwingUtilities.invokeAndWait(save::doClick);
        assertTrue(Files.isRegularFile(out));
        BufferedImage saved = ImageIO.read(out.toFile());
        assertEquals(picture.getWidth(), saved.getWidth());
        // This counts the pixels that differ from the unannotated picture. Any change passes,
        // since exact colours are not pinned down.
        int changed = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                changed += saved.getRGB(x, y) != picture.getRGB(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 0, "the ellipse and the label are in the saved picture");
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    /**
     * Press, one drag to the far corner, then release. The times rise by 1 ms so the events keep
     * their order, and the release carries no button mask because no button is down after it.
     */
    private static void drag(Component c, int x0, int y0, int x1, int y1) {
        long t = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t + 1, MouseEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t + 2, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Depth-first search that returns the first match, or null when nothing matches.
     */
    private static Component find(Container root, java.util.function.Predicate<Component> wanted) {
        for (Component c : root.getComponents()) {
            if (wanted.test(c)) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
