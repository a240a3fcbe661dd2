package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Notes where the mouse grabbed the splash window, which has no title bar to drag it by.
 */
class DragStartListener extends MouseAdapter {

    final SplashWindow owner;

    DragStartListener(SplashWindow window) {
        owner = window;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        SplashWindow.lastMousePoint = event.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        SplashWindow.lastMousePoint = null;
    }
}
