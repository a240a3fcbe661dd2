package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches whether the windows of the dock follow the clock (they are repainted as it runs). */
class ToolbarActionNine extends AbstractAction {
    final CountdownFrame frame;

    ToolbarActionNine(final CountdownFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        TimerListener timer = frame.intervalListener;
        timer.setViewsFollow(!timer.isViewsFollow());
        ((javax.swing.AbstractButton) e.getSource()).setSelected(!timer.isViewsFollow());
    }
}
