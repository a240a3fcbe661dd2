/*
 * Rechecks the image dialog's fields on every change to its path field's document: inserted text,
 * removed text or changed attributes.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the image dialog's fields anew whenever the image's path changes. */
public class PathFieldListener implements DocumentListener {
    private final ImageItemDialog panel;

    public PathFieldListener(ImageItemDialog panel) {
        this.panel = panel;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }

    private void changed() {
        // Coordinates that are only partly typed can fail to parse; that NumberFormatException is
        // logged at debug level only.
        try {
            panel.validateInputs();
        } catch (NumberFormatException e) {
            Log.logger.debug("Coordinates not complete: " + e.getMessage());
        }
    }
}
