package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the {@link ExportWindow} the way its exit button does when the window is closed.
 */
public class ExportWindowCloser extends WindowAdapter {

    private final ExportWindow window;

    public ExportWindowCloser(ExportWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing from the window frame goes through the same close as the exit button.
        window.close();
    }
}
