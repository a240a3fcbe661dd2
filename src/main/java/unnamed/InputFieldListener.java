/*
 * Keeps the key dialog's confirm button enabled only while its password field holds non-blank
 * text, re-checking after every insert, removal or attribute change of the field's document.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Lets the {@link KeySourceDialog} be confirmed once a key is typed in.
 */
public class InputFieldListener implements DocumentListener {

    private final KeySourceDialog dialog;

    public InputFieldListener(KeySourceDialog dialog) {
        this.dialog = dialog;
    }

    private void update() {
        // Nothing to update while the dialog has no confirm button.
        if (dialog.confirmBtn != null) {
            // Trimmed, so a key of only spaces such as "   " leaves the button disabled.
            dialog.confirmBtn.setEnabled(!dialog.passwordField.getText().trim().isEmpty());
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }
}
