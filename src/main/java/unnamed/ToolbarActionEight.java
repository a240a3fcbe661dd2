package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches between running the range again and again and stopping at its end. */
class ToolbarActionEight extends AbstractAction {
    final CountdownFrame frame;

    ToolbarActionEight(final CountdownFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        TimerListener timer = frame.intervalListener;
        timer.setRepeat(!timer.isRepeat());
        frame.modeButton.setSelected(timer.isRepeat());
    }
}
