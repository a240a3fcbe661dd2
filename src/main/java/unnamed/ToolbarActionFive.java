/*
 * Swing action for a CountdownFrame that stops the controller reached through the frame's main
 * window, then selects the pause toggle and clears the resume toggle so they show the paused
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pauses the clock. */
class ToolbarActionFive extends AbstractAction {
    final CountdownFrame frame;

    ToolbarActionFive(final CountdownFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        frame.mainWindow.getController().setRunning(false);
        frame.pauseButton.setSelected(true);
        frame.resumeButton.setSelected(false);
    }
}
