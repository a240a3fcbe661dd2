package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of a task's progress panel: cancels the task (and says why in the log).
 */
class CancelListener implements ActionListener {

    final TaskWorker task;
    final String reason;

    CancelListener(TaskWorker task, String reason) {
        this.task = task;
        this.reason = reason;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Log.logger.info("Cancelled " + task.getDescription() + (reason.isEmpty() ? "" : ": " + reason));
        task.cancel(true);
    }
}
