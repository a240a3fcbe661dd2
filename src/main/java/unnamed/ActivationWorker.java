/*
 * Runs licence activation off the event thread and reports it in the dialog: doInBackground
 * activates through the dialog's licence facade, then done, on the event thread, shows the
 * outcome, re-enables the start button and refreshes the dialog.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Activates the licence of a {@link LicenseActivationDialog} online, away from the event thread,
 * and shows the outcome in the dialog.
 */
public class ActivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseActivationDialog dialog;

    public ActivationWorker(LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        LicenseFacade licenseInfo = dialog.licenseInfo;
        // A LICENSE4J licence is auto-activated through its manager; any other provider is
        // initialised instead.
        if (licenseInfo.getProvider() == ValueKind.LICENSE4J) {
            licenseInfo.getLicenseManager().autoActivate();
        } else {
            licenseInfo.initialize();
        }
        return licenseInfo.isActivated();
    }

    @Override
    protected void done() {
        boolean activated = false;
        try {
            // A failure in doInBackground comes back as ExecutionException, so activated stays
            // false and the failure message with the status name is shown.
            activated = get();
        } catch (InterruptedException | ExecutionException ex) {
            Log.logger.error(Log.format(ex));
        }
        dialog.messageLabel.setText(activated ? " "
                : Messages2.get("Activation failed: ") + dialog.licenseInfo.getActivationStatusName());
        dialog.startButton.setEnabled(true);
        dialog.refresh();
    }
}
