/*
 * On each drag, moves the splash window by the mouse's offset from the press point that
 * DragStartListener keeps in SplashWindow.lastMousePoint.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the splash window with the mouse that grabbed it.
 */
class DragMoveListener extends MouseMotionAdapter {

    final SplashWindow owner;

    DragMoveListener(SplashWindow window) {
        owner = window;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        Point start = SplashWindow.lastMousePoint;
        if (start == null) {
            return;
        }
        Point location = owner.getLocation();
        // If the window was grabbed at (10,5) and the mouse is dragged to (14,7), the window moves
        // 4 right and 2 down.
        owner.setLocation(location.x + event.getX() - start.x, location.y + event.getY() - start.y);
    }
}
