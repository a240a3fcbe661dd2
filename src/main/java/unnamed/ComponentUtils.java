package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Helpers for Swing components.
 */
public class ComponentUtils {

    /**
     * Calls the listener (with the text component as source) after each change of the component's
     * text, once the change is complete, so the listener may change the text itself.
     */
    public static void addTextChangeListener(JTextComponent text, ChangeListener listener) {
        DocumentListener documentListener = new DocumentListener() {
            private boolean pending = false;

            private void changed() {
                if (pending) {
                    return;
                }
                pending = true;
                SwingUtilities.invokeLater(() -> {
                    pending = false;
                    listener.stateChanged(new ChangeEvent(text));
                });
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
        };
        text.getDocument().addDocumentListener(documentListener);
        text.addPropertyChangeListener("document", e -> {
            Document oldDocument = (Document) e.getOldValue();
            Document newDocument = (Document) e.getNewValue();
            if (oldDocument != null) {
                oldDocument.removeDocumentListener(documentListener);
            }
            if (newDocument != null) {
                newDocument.addDocumentListener(documentListener);
            }
        });
    }
    /** Enables or disables the component and every component inside it. */
    public static void setEnabledRecursive(java.awt.Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                setEnabledRecursive(child, enabled);
            }
        }
    }

    /** Sets the colour later text colours fall back to back to the look and feel's (see UiHelper). */
    public static void resetForeground() {
        UiHelper.resetForeground();
    }

    /** Colours the component's text: 0 normal, 1 success, 2 warning, 3 error (see UiHelper). */
    public static void applyTextColor(javax.swing.JComponent component, int mode) {
        UiHelper.applyTextColor(component, mode);
    }

    /** The constraints of the grid cell (column x, row y): the component keeps to the left, a small gap around it. */
    public static java.awt.GridBagConstraints constraints(int x, int y) {
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.fill = x > 0 ? java.awt.GridBagConstraints.HORIZONTAL : java.awt.GridBagConstraints.NONE;
        c.weightx = x > 0 ? 1.0 : 0.0;
        c.insets = new java.awt.Insets(2, 2, 2, 2);
        return c;
    }
}
