package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The tool rules of the annotation editor (needs a display: Xvfb). */
class AnnotationDialogTest {

    @Test
    void aToolDropsTheUnfinishedShapeOfAnotherAndEscapeDropsTheDrawnOne() throws Exception {
        AnnotationDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> dialog[0] = new AnnotationDialog(null, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), new ApplicationContext(), 2));
        AnnotationDialog d = dialog[0];
        assertEquals(80, d.getImage().getWidth(), "the picture is scaled up");
        assertEquals(ToolType.NOTHING, d.getCurrentTool());

        SwingUtilities.invokeAndWait(() -> d.selectTool(ToolType.ARROWS));
        assertFalse(d.shapes.peek().isComplete());
        SwingUtilities.invokeAndWait(() -> button(d.getContentPane(), "Rectangle").doClick());
        assertEquals(ToolType.RECTANGLES, d.getCurrentTool());
        assertEquals(1, d.shapes.size(), "the unfinished arrow is dropped");

        KeyEvent escape = new KeyEvent(d, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> assertTrue(d.handleKey(escape)));
        assertTrue(d.shapes.isEmpty(), "Escape drops the shape being drawn");
        assertEquals(ToolType.NOTHING, d.getCurrentTool());
        SwingUtilities.invokeAndWait(d::dispose);
    }

    @Test
    void aToolChosenOverTheUnfinishedShapeOfAnotherBeginsItsOwn() throws Exception {
        AnnotationDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> dialog[0] = new AnnotationDialog(null, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), new ApplicationContext(), 1));
        AnnotationDialog d = dialog[0];
        SwingUtilities.invokeAndWait(() -> {
            d.selectTool(ToolType.ARROWS);
            d.selectTool(ToolType.RECTANGLES);
        });
        assertEquals(ToolType.RECTANGLES, d.getCurrentTool());
        assertEquals(2, d.shapes.size(), "the arrow is left for discardInactive");
        SwingUtilities.invokeAndWait(d::dispose);
    }

    private static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
