package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An annotated snapshot saved from the save dialog (needs a display: Xvfb). */
class ImageSaveDialogTest {

    @Test
    void okSavesThePictureInTheChosenFormatUnderANewNameInTheFolder(@TempDir Path dir) throws Exception {
        Files.createFile(dir.resolve("snapshot.jpg"));
        AnnotationDialog[] owner = { null };
        SwingUtilities.invokeAndWait(() -> {
            owner[0] = new AnnotationDialog(null, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), new ApplicationContext(), 1);
            ImageSaveDialog dialog = new ImageSaveDialog(owner[0], owner[0].getImage(), new ApplicationContext());
            find(dialog.getContentPane(), ProjectPathPanel.class).setPath(dir);
            find(dialog.getContentPane(), "JPG").doClick();
            find(dialog.getContentPane(), "OK").doClick();
        });
        Path saved = dir.resolve("snapshot1.jpg");
        assertEquals(saved, owner[0].getSavedPath(), "the first numbered name not taken");
        BufferedImage read = ImageIO.read(saved.toFile());
        assertEquals(owner[0].getImage().getWidth(), read.getWidth());
        assertTrue(Files.size(dir.resolve("snapshot.jpg")) == 0, "the file there is kept");
        Path blocked = Files.createFile(dir.resolve("plain")).resolve("snapshot.png");
        SwingUtilities.invokeAndWait(() -> {
            ImageSaveDialog dialog = new ImageSaveDialog(owner[0], owner[0].getImage(), new ApplicationContext());
            find(dialog.getContentPane(), ProjectPathPanel.class).setPath(blocked);
            find(dialog.getContentPane(), "OK").doClick();
        });
        assertEquals(saved, owner[0].getSavedPath(), "a picture that cannot be written is not taken as saved");
        SwingUtilities.invokeAndWait(owner[0]::dispose);
    }

    static AbstractButton find(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
