package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import org.jogamp.vecmath.Point2f;

/**
 * An arrow of the annotation editor: from the point where the button went down to the point where it
 * went up, the head at the end, in the stroke colour and thickness the editor had when it was begun.
 */
public class ArrowAnnotation extends Annotation {

    private final AnnotationDialog dialog;
    private Point2f end;
    private Color color;
    private int thickness;

    public ArrowAnnotation(AnnotationDialog dialog) {
        super(dialog.getImage());
        this.dialog = dialog;
        this.color = dialog.getStrokeColor();
        this.thickness = dialog.getThickness();
    }

    @Override
    public void begin(Point2D p) {
        super.begin(p);
        color = dialog.getStrokeColor();
        thickness = dialog.getThickness();
        end = null;
    }

    @Override
    public void drag(Point2D p) {
        end = new Point2f((float) p.getX(), (float) p.getY());
    }

    @Override
    public void end(Point2D p) {
        drag(p);
    }

    /** Drawn once it goes somewhere: its end lies away from its start. */
    @Override
    public boolean isComplete() {
        return getPosition() != null && end != null && end.distance(getPosition()) >= 1.0f;
    }

    @Override
    public void draw(Graphics g, AffineTransform t, boolean editing) {
        Point2f start = getPosition();
        if (start == null || end == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(t);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color);
        g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double length = Math.hypot(dx, dy);
        double head = Math.min(length, 4.0 * thickness + 8.0);
        double ux = length > 0 ? dx / length : 0;
        double uy = length > 0 ? dy / length : 0;
        // the shaft stops where the head begins, so the tip stays sharp
        g2.draw(new java.awt.geom.Line2D.Double(start.x, start.y, end.x - ux * head * 0.8, end.y - uy * head * 0.8));
        Path2D.Double tip = new Path2D.Double();
        tip.moveTo(end.x, end.y);
        tip.lineTo(end.x - ux * head - uy * head * 0.5, end.y - uy * head + ux * head * 0.5);
        tip.lineTo(end.x - ux * head + uy * head * 0.5, end.y - uy * head - ux * head * 0.5);
        tip.closePath();
        g2.fill(tip);
        g2.dispose();
    }

    @Override
    public int getCursorType() {
        return Cursor.CROSSHAIR_CURSOR;
    }

    @Override
    public ToolType getType() {
        return ToolType.ARROWS;
    }
}
