package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A border with a component as its title (a label, a check box): the component is drawn at the top left,
 * over the line of the inner border, like the text of a titled border.
 */
public class LabeledBorder implements Border {

    private static final int OFFSET = 5;

    private final JComponent title;
    private final JComponent container;
    private final Border border;
    private final CellRendererPane renderer = new CellRendererPane();
    private Rectangle titleBounds = new Rectangle();

    public LabeledBorder(JComponent title, JComponent container, Border border) {
        this.title = title;
        this.container = container;
        this.border = border;
        container.add(renderer);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets inner = border.getBorderInsets(c);
        Dimension size = title.getPreferredSize();
        int top = Math.max(0, (size.height - inner.top) / 2);
        border.paintBorder(c, g, x, y + top, width, height - top);
        titleBounds = new Rectangle(x + OFFSET, y, Math.min(size.width, width - 2 * OFFSET), size.height);
        renderer.paintComponent(g, title, (java.awt.Container) c, titleBounds);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets inner = border.getBorderInsets(c);
        Dimension size = title.getPreferredSize();
        return new Insets(Math.max(inner.top, size.height), inner.left, inner.bottom, inner.right);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    /** Where the title was drawn last (for clicks on it). */
    public Rectangle getTitleBounds() {
        return titleBounds;
    }

    public JComponent getContainer() {
        return container;
    }
}
