package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Checks the image dialog's fields as one is left: a field that holds no number where one is asked for keeps the focus. */
public class FieldVerifier extends InputVerifier {
    private final ImageItemDialog panel;

    public FieldVerifier(ImageItemDialog panel) {
        this.panel = panel;
    }

    @Override
    public boolean verify(JComponent input) {
        try {
            // Only a NumberFormatException keeps the focus; any other exception passes out of
            // verify.
            panel.validateInputs();
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
