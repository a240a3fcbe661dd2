package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

/**
 * A rectangle dragged out with the left mouse button on a component (a view's canvas, see
 * {@link CameraCanvas#getDragAction()}): followed from the press to the release; the target is the
 * rectangle of the last drag (null before the first one).
 */
public class DragAction extends MouseAdapter {
    private int startX;
    private int startY;
    private boolean dragging;
    private Rectangle2D target;

    /** Follows the drags on the component. */
    public DragAction(Component component) {
        // Both listeners are needed: presses and releases come from the mouse listener, drags from
        // the motion listener.
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    /** The rectangle dragged out last, in the component's pixels; null while none was. */
    public Rectangle2D getTarget() {
        return target;
    }

    /** Whether a drag is going on. */
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only the left button starts a drag; a release of any button ends it.
        if (SwingUtilities.isLeftMouseButton(e)) {
            startX = e.getX();
            startY = e.getY();
            dragging = true;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (dragging) {
            // Built from the corners so width and height are never negative: a press at (50, 40)
            // dragged to (20, 60) gives x 20, y 40, width 30, height 20.
            target = new Rectangle2D.Double(Math.min(startX, e.getX()), Math.min(startY, e.getY()),
                    Math.abs(e.getX() - startX), Math.abs(e.getY() - startY));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (dragging) {
            // The release counts as a last drag, so a click without motion leaves a 0 by 0
            // rectangle at the press point.
            mouseDragged(e);
            dragging = false;
        }
    }
}
