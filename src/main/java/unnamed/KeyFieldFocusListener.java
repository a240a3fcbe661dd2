package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the text of the key field of the {@link KeySourceDialog} when it takes the focus, so
 * that typing replaces the sample key.
 */
public class KeyFieldFocusListener extends FocusAdapter {

    private final KeySourceDialog dialog;

    public KeyFieldFocusListener(KeySourceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.passwordField.selectAll();
    }
}
