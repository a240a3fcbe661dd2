package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * An ellipse of the annotation editor: the ellipse inside the box spanned by the pointer, filled and
 * outlined like the editor's rectangles.
 */
public class CircleAnnotation extends RectangleAnnotation {

    public CircleAnnotation(AnnotationDialog dialog) {
        super(dialog);
    }

    @Override
    protected Shape createShape(Rectangle2D box) {
        return new Ellipse2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight());
    }

    @Override
    public ToolType getType() {
        return ToolType.CIRCLES;
    }
}
