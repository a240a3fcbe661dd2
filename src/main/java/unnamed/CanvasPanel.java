package unnamed;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2f;

/**
 * The picture of the annotation editor ({@link AnnotationDialog}): it shows the picture like an
 * {@link ImagePanel} (dragging moves it, the wheel zooms) with the editor's shapes over it. While the
 * editor has a tool, the pointer draws a shape of that tool instead: the button going down begins it
 * (a new one when the last is finished), dragging spans it, the button going up ends it. The keys
 * typed on the picture go to the editor.
 */
public class CanvasPanel extends ImagePanel {

    private static final long serialVersionUID = 1L;

    private final AnnotationDialog dialog;
    private Annotation drawing;

    public CanvasPanel(AnnotationDialog dialog, BufferedImage image, String title, String annotation) {
        super(image, title, annotation);
        this.dialog = dialog;
    }

    private Point2D toPicture(MouseEvent event) {
        Point2f p = ValueFormatter.toWorld(event.getX(), event.getY(), getTransform());
        return new Point2D.Double(p.x, p.y);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // the texts of a higher order (the editor's own labels) are drawn over the shapes
        List<Annotation> shapes = new ArrayList<Annotation>(dialog.shapes);
        shapes.sort((a, b) -> Integer.compare(order(a), order(b)));
        for (Annotation shape : shapes) {
            shape.draw(g, getTransform(), true);
        }
    }

    private static int order(Annotation shape) {
        return shape instanceof TextAnnotation ? ((TextAnnotation) shape).getOrder() : 0;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Annotation shape = dialog.currentShape;
        if (shape == null || dialog.getCurrentTool() == ToolType.NOTHING) {
            super.mousePressed(event);
            return;
        }
        if (shape.isComplete()) {
            shape = dialog.selectTool(shape.getType());
        }
        requestFocusInWindow();
        drawing = shape;
        drawing.begin(toPicture(event));
        repaint();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (drawing == null) {
            super.mouseDragged(event);
            return;
        }
        drawing.drag(toPicture(event));
        repaint();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (drawing == null) {
            super.mouseReleased(event);
            return;
        }
        drawing.end(toPicture(event));
        if (drawing.isComplete()) {
            dialog.pendingTool = true;
        }
        drawing = null;
        dialog.refreshControls();
    }

    @Override
    public void keyPressed(KeyEvent event) {
        dialog.handleKey(event);
        repaint();
    }
}
