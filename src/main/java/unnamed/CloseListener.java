package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the language dialog's window cancels the dialog.
 */
class CloseListener extends WindowAdapter {

    final LanguageDialog owner;

    CloseListener(LanguageDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.cancel();
    }
}
