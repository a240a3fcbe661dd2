package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A text of the annotation editor, written where the button went down: the keys typed go into it
 * (Backspace takes the last character back, Enter ends the text). It is drawn in the stroke colour on
 * a box of the fill colour, in the editor's font size; texts of a higher order are drawn over the others.
 */
public class TextAnnotation extends Annotation {

    private static final int PADDING = 4;

    private final AnnotationDialog dialog;
    private final StringBuilder text = new StringBuilder();
    private Color foreground;
    private Color background;
    private int fontSize;
    private int order;
    private boolean finished;

    public TextAnnotation(AnnotationDialog dialog) {
        super(dialog.getImage());
        this.dialog = dialog;
        this.foreground = dialog.getStrokeColor();
        this.background = dialog.getFillColor();
        this.fontSize = dialog.getFontSize();
    }

    /** Sets the text up at once: its words, its top left corner in the picture and its colours. */
    public void configure(String label, Point2D position, Color foreground, Color background) {
        text.setLength(0);
        text.append(label);
        super.begin(position);
        this.foreground = foreground;
        this.background = background;
        this.finished = true;
    }

    @Override
    public String getText() {
        return text.toString();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public void begin(Point2D p) {
        super.begin(p);
        foreground = dialog.getStrokeColor();
        background = dialog.getFillColor();
        fontSize = dialog.readFontSize();
        finished = false;
    }

    @Override
    public void drag(Point2D p) {
    }

    @Override
    public void end(Point2D p) {
    }

    /** A key pressed while the text is written; true when the text used it. */
    public boolean handleKeyEvent(KeyEvent e) {
        if (getPosition() == null || finished) {
            return false;
        }
        int code = e.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            finished = text.length() > 0;
            if (finished) {
                dialog.pendingTool = true;
            }
            return true;
        }
        if (code == KeyEvent.VK_BACK_SPACE) {
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
            return true;
        }
        char c = e.getKeyChar();
        if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c) && !e.isControlDown()) {
            text.append(c);
            return true;
        }
        return false;
    }

    /** Written once it has a character. */
    @Override
    public boolean isComplete() {
        return getPosition() != null && text.length() > 0;
    }

    @Override
    public void draw(Graphics g, AffineTransform t, boolean editing) {
        if (getPosition() == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(t);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(g2.getFont().deriveFont(Font.PLAIN, (float) fontSize));
        FontMetrics metrics = g2.getFontMetrics();
        String[] lines = text.toString().split("\n", -1);
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        boolean caret = editing && !finished;
        if (caret) {
            width += metrics.charWidth('|');
        }
        int lineHeight = metrics.getHeight();
        int x = Math.round(getPosition().x);
        int y = Math.round(getPosition().y);
        if (background != null && background.getAlpha() > 0 && (width > 0 || caret)) {
            g2.setColor(background);
            g2.fillRect(x, y, width + 2 * PADDING, lines.length * lineHeight + 2 * PADDING);
        }
        g2.setColor(foreground);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (caret && i == lines.length - 1) {
                line = line + "|";
            }
            g2.drawString(line, x + PADDING, y + PADDING + i * lineHeight + metrics.getAscent());
        }
        g2.dispose();
    }

    @Override
    public int getCursorType() {
        return Cursor.TEXT_CURSOR;
    }

    @Override
    public ToolType getType() {
        return ToolType.TEXTS;
    }
}
