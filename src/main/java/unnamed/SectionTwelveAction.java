package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Puts the clock on the selected items: it runs from their start to their end (or stays at now). */
class SectionTwelveAction extends AbstractAction {
    final MainWindow window;

    SectionTwelveAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        window.syncCalendars();
    }
}
