/*
 * Runs the deactivation on a worker thread and counts it a success only if the licence then no
 * longer reports itself activated. done then runs on the event thread, puts the outcome into the
 * dialog's message label, enables its start button again and refreshes it.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Deactivates the licence of a {@link LicenseActivationDialog} away from the event thread and
 * shows the outcome in the dialog.
 */
public class DeactivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseActivationDialog dialog;

    public DeactivationWorker(LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        dialog.licenseInfo.deactivate();
        return !dialog.licenseInfo.isActivated();
    }

    @Override
    protected void done() {
        boolean deactivated = false;
        try {
            // An interrupted or failed run is logged and counts as not deactivated, so the failure
            // message is shown.
            deactivated = get();
        } catch (InterruptedException | ExecutionException ex) {
            Log.logger.error(Log.format(ex));
        }
        dialog.messageLabel.setText(deactivated ? " "
                : Messages2.get("Deactivation failed: ") + dialog.licenseInfo.getActivationStatusName());
        dialog.startButton.setEnabled(true);
        dialog.refresh();
    }
}
