/*
 * Swing action that moves the frame's interval listener back to its start time and then passes
 * that time on to the controller; the running state and the toggles stay as they were.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;

/** Puts the clock back to the start of its range. */
class ToolbarActionFour extends AbstractAction {
    final CountdownFrame frame;

    ToolbarActionFour(final CountdownFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        TimerListener timer = frame.intervalListener;
        timer.setPosition(timer.getStartTime().getTime());
        // A clone is passed, so the controller gets its own Calendar instance rather than the
        // object getCurrentTime returned.
        frame.mainWindow.getController().setCurrentTime((Calendar) timer.getCurrentTime().clone());
    }
}
