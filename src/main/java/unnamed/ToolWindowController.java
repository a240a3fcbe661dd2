package unnamed;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * The controller of a tool window ({@link ControllerFrame}): it opens the window, keeps it on the
 * event bus while it is shown, and keeps its size for the next opening.
 */
public class ToolWindowController {

    /** The size the window had when it was last closed. */
    static Dimension windowSize = new Dimension(400, 300);

    /** The window while it is open; null when it is closed. */
    ControllerFrame frame;

    private final JToolBar toolBar = new JToolBar();

    private final String title;

    public ToolWindowController(String title) {
        this.title = title;
        // The tool bar cannot be dragged out, so it stays at the top of the window.
        toolBar.setFloatable(false);
    }

    /** Whether the program is a release build: its tool windows close for good then. */
    static boolean isRelease() {
        return Settings.isRelease();
    }

    /** Opens the window (a new one when none is open) at the size it had last. */
    public ControllerFrame show() {
        // There is one window per controller. An open window is shown again at its current size,
        // not at windowSize, and the tool bar is added only once.
        if (frame == null) {
            frame = new ControllerFrame(this);
            frame.setTitle(title);
            frame.getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);
            // windowSize is static, so every controller opens at the same stored size.
            frame.setSize(windowSize);
        }
        frame.setVisible(true);
        return frame;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    /** Lays the tool bar out again after its buttons changed. */
    public void refreshToolBar() {
        toolBar.revalidate();
        toolBar.repaint();
    }
}
