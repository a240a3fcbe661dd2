package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Point2f;

/**
 * Something shown over a view or a picture: a text label (see {@link TextLabel}) that the event bus
 * keeps while it is shown, or a mark drawn over a picture, in the picture's pixels. The plain mark is
 * a ring with a cross at its position; the shapes of the annotation editor ({@link AnnotationDialog})
 * extend it. A mark is drawn through the transform from the picture's pixels to the screen; it is
 * hovered when the last hit test found it under the pointer, highlighted and selected as the panel
 * showing it says.
 */
public class Annotation {

    private BufferedImage image;
    private Point2f position;
    private boolean selected;
    private boolean highlighted;
    private boolean hovered;

    public Annotation(BufferedImage image) {
        this.image = image;
    }

    /** The text shown: none for a plain mark. */
    public String getText() {
        return "";
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public Point2f getPosition() {
        return position;
    }

    public void setPosition(Point2f position) {
        this.position = position == null ? null : new Point2f(position);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHovered() {
        return hovered;
    }

    /**
     * Draws the mark (draw true) or tests whether the picture point hit lies on it (draw false; the
     * mark is hovered afterwards when it does). The handle size is the mark's radius on the screen
     * when drawing, the hit tolerance in picture pixels when testing.
     */
    public boolean render(boolean draw, Point2f hit, Graphics2D g, float handleSize, AffineTransform t) {
        if (position == null) {
            return false;
        }
        if (!draw) {
            hovered = hit != null && hit.distance(position) <= Math.max(handleSize, 1.0f) * 2.0f;
            return hovered;
        }
        Point2D p = t.transform(new Point2D.Double(position.x, position.y), null);
        int r = Math.round(handleSize);
        int x = (int) Math.round(p.getX());
        int y = (int) Math.round(p.getY());
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setTransform(new AffineTransform());
        g2.setStroke(new BasicStroke(highlighted ? 3.0f : 1.5f));
        g2.setColor(selected ? Color.RED : highlighted ? Color.ORANGE : Color.YELLOW);
        if (selected) {
            g2.fillOval(x - r, y - r, 2 * r, 2 * r);
        } else {
            g2.drawOval(x - r, y - r, 2 * r, 2 * r);
        }
        g2.drawLine(x - 2 * r, y, x + 2 * r, y);
        g2.drawLine(x, y - 2 * r, x, y + 2 * r);
        g2.dispose();
        return true;
    }

    /** Draws the mark onto the graphics through the transform; editing adds what only the editor shows. */
    public void draw(Graphics g, AffineTransform t, boolean editing) {
        render(true, null, (Graphics2D) g, 6.0f, t);
    }

    /** Whether the mark is finished: placed, for the plain mark. */
    public boolean isComplete() {
        return position != null;
    }

    /** The cursor the editor shows while the mark is drawn. */
    public int getCursorType() {
        return Cursor.CROSSHAIR_CURSOR;
    }

    /** The editor's tool that draws the mark: none for the plain mark. */
    public ToolType getType() {
        return ToolType.NOTHING;
    }

    /** The button went down on the picture point: drawing starts there. */
    public void begin(Point2D p) {
        setPosition(new Point2f((float) p.getX(), (float) p.getY()));
    }

    /** The pointer was dragged to the picture point. */
    public void drag(Point2D p) {
        setPosition(new Point2f((float) p.getX(), (float) p.getY()));
    }

    /** The button went up on the picture point: the mark is drawn. */
    public void end(Point2D p) {
        setPosition(new Point2f((float) p.getX(), (float) p.getY()));
    }
}
