package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The program's main window as the embedded web page sees it: the host's frame, or a window of its
 * own when the host has none; closing it ends the host.
 */
public class HostFrameProvider {
    private static JFrame ownFrame;

    /**
     * Closing disposes the main window and then shuts the host down. A window made here is also
     * forgotten, so the next getFrame builds a fresh one.
     */
    private static final WindowListener closer = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            JFrame frame = getFrame();
            frame.dispose();
            if (frame == ownFrame) {
                ownFrame = null;
            }
            EventBus bus = EventBus.getInstance();
            if (bus != null) {
                bus.shutdown();
            }
        }
    };

    /** The main window, shown; made when the host has none. */
    public static synchronized JFrame getFrame() {
        // A frame the host supplies always wins over one made here.
        EventBus bus = EventBus.getInstance();
        if (bus != null && bus.getFrame() != null) {
            return bus.getFrame();
        }
        if (ownFrame == null) {
            ownFrame = new JFrame(bus != null ? bus.getTitle() : "");
            // The window never closes by itself; closing runs only what closer does.
            ownFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            ownFrame.addWindowListener(closer);
            ownFrame.setSize(800, 560);
            ownFrame.setVisible(true);
        }
        return ownFrame;
    }

    /** What closes the main window and ends the host. */
    public static WindowListener getWindowListener() {
        return closer;
    }
}
