package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the cancel button of a task's progress panel: a click on it (or on the button with
 * the given action command, when one is given) cancels the task.
 */
public class ProgressListener implements ActionListener {
	private final TaskWorker task;
	private final String command;

	private volatile float progress;
	private volatile float memory;
	private volatile String file;

	/** A listener of no task: it keeps the last progress and file it was told. */
	public ProgressListener() {
		this(null, null);
	}

	public ProgressListener(TaskWorker task, String command) {
		this.task = task;
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (task == null || task.isDone()) {
			return;
		}
		if (command != null && !command.isEmpty() && event != null && !command.equals(event.getActionCommand())) {
			return;
		}
		// cancelAndWait waits until the task may be cancelled: not on the event thread
		Thread canceller = new Thread(task::cancelAndWait, "cancel " + task.getClass().getSimpleName());
		canceller.setDaemon(true);
		canceller.start();
	}

	/** Told the share done (0..1) and the share of memory used (0..1); passed to the task as percent. */
	public void accept(float progress, float memory) {
		this.progress = progress;
		this.memory = memory;
		if (task != null) {
			task.onProgress(100f * progress);
		}
	}

	/** Told that work on a file began; shown as the task's message. */
	public void fileStarted(String name) {
		this.file = name;
		if (task != null) {
			task.report(name);
		}
	}
}
