package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jogamp.vecmath.Point2f;

/**
 * A rectangle of the annotation editor: spanned from the point where the button went down to the one
 * where it went up, filled with the fill colour and outlined with the stroke colour and thickness the
 * editor had when it was begun.
 */
public class RectangleAnnotation extends Annotation {

    private final AnnotationDialog dialog;
    private Point2f corner;
    private Color strokeColor;
    private Color fillColor;
    private int thickness;

    public RectangleAnnotation(AnnotationDialog dialog) {
        super(dialog.getImage());
        this.dialog = dialog;
        this.strokeColor = dialog.getStrokeColor();
        this.fillColor = dialog.getFillColor();
        this.thickness = dialog.getThickness();
    }

    @Override
    public void begin(Point2D p) {
        super.begin(p);
        strokeColor = dialog.getStrokeColor();
        fillColor = dialog.getFillColor();
        thickness = dialog.getThickness();
        corner = null;
    }

    @Override
    public void drag(Point2D p) {
        corner = new Point2f((float) p.getX(), (float) p.getY());
    }

    @Override
    public void end(Point2D p) {
        drag(p);
    }

    /** Drawn once it has an area: both sides at least one pixel long. */
    @Override
    public boolean isComplete() {
        return getPosition() != null && corner != null
                && Math.abs(corner.x - getPosition().x) >= 1.0f && Math.abs(corner.y - getPosition().y) >= 1.0f;
    }

    /** The box between the two corners, in the picture's pixels. */
    protected Rectangle2D getBox() {
        Point2f a = getPosition();
        return new Rectangle2D.Double(Math.min(a.x, corner.x), Math.min(a.y, corner.y), Math.abs(corner.x - a.x), Math.abs(corner.y - a.y));
    }

    /** The outline drawn in the box. */
    protected Shape createShape(Rectangle2D box) {
        return box;
    }

    @Override
    public void draw(Graphics g, AffineTransform t, boolean editing) {
        if (getPosition() == null || corner == null) {
            return;
        }
        Shape shape = createShape(getBox());
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(t);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (fillColor != null && fillColor.getAlpha() > 0) {
            g2.setColor(fillColor);
            g2.fill(shape);
        }
        g2.setColor(strokeColor);
        g2.setStroke(new BasicStroke(thickness));
        g2.draw(shape);
        g2.dispose();
    }

    @Override
    public int getCursorType() {
        return Cursor.CROSSHAIR_CURSOR;
    }

    @Override
    public ToolType getType() {
        return ToolType.RECTANGLES;
    }
}
