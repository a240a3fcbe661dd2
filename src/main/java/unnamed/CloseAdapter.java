package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the data source picker's window is cancelling it (as its Cancel button and Escape do). */
class CloseAdapter extends WindowAdapter {

    private final SourcePickerDialog dialog;

    CloseAdapter(final SourcePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        dialog.cancel();
    }
}
