/*
 * Swing action that combines pause and rewind: it stops the controller, sets the interval listener
 * back to its start time, passes a clone of the current time to the controller, then clears both
 * toggles.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;

/** Stops the clock and puts it back to the start of its range. */
class ToolbarActionSix extends AbstractAction {
    final CountdownFrame frame;

    ToolbarActionSix(final CountdownFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        TimerListener timer = frame.intervalListener;
        frame.mainWindow.getController().setRunning(false);
        timer.setPosition(timer.getStartTime().getTime());
        frame.mainWindow.getController().setCurrentTime((Calendar) timer.getCurrentTime().clone());
        // Both toggles are cleared here, whereas the pause action selects the pause toggle.
        frame.pauseButton.setSelected(false);
        frame.resumeButton.setSelected(false);
    }
}
