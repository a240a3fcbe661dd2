package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the {@link ExportWindow} the way its exit button does when the window is closed.
 */
public class WindowCloser2 extends WindowAdapter {

    private final ExportWindow window;

    public WindowCloser2(ExportWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.close();
    }
}
