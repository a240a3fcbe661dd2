/*
 * Swing action for a CountdownFrame that tells the controller to run, then selects the resume
 * toggle and clears the pause toggle, the reverse of ToolbarActionFive.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lets the clock run on. */
class ToolbarActionSeven extends AbstractAction {
    final CountdownFrame frame;

    ToolbarActionSeven(final CountdownFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        frame.mainWindow.getController().setRunning(true);
        frame.pauseButton.setSelected(false);
        frame.resumeButton.setSelected(true);
    }
}
