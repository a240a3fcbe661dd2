package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the licence dialogs of the program: the {@link LicenseActivationDialog} where the licence is
 * to be entered or activated, and the note on how to get a licence where none is there.
 */
public class LicenseSupport {

    /** Shows the licence dialog of the application (modal). */
    public static void showLicenseDialog(Component parent, Application application) {
        LicenseFacade licence = application.getLicenseFacade();
        if (licence != null && !GraphicsEnvironment.isHeadless()) {
            Window owner = parent instanceof Window ? (Window) parent
                    : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
            LicenseActivationDialog dialog = new LicenseActivationDialog(owner, application);
            dialog.setVisible(true);
        } else {
            Log.logger.warn("The licence dialog cannot be shown here.");
        }
    }

    /** Shows the licence dialog where the application's licence is not activated. */
    public static void prepare(Component parent, Application application) {
        LicenseFacade licence = application.getLicenseFacade();
        if (licence == null || !licence.isActivated()) {
            showLicenseDialog(parent, application);
        }
    }

    public static void activate(Component parent, Application application) {
        prepare(parent, application);
    }

    /** Tells the user how to get a licence. */
    public static void showSupport(Component parent) {
        String text = Messages2.get("The program has no valid licence. Please ask your distributor for a licence.");
        if (GraphicsEnvironment.isHeadless()) {
            Log.logger.warn(text);
            return;
        }
        JOptionPane.showMessageDialog(parent, text, Messages2.get("Licence"), JOptionPane.INFORMATION_MESSAGE);
    }
}
