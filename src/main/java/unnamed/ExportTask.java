/*
 * Runs a Blueprint export on a background thread, passing the confirm and silent flags and the
 * EventBus settings. It returns null and reports no progress of its own.
 */
package unnamed;

/**
 * Background task for fabrication blueprint export
 */
class ExportTask extends TaskWorker
{
	private final Blueprint exporter;
	private final boolean confirm, silent;

	ExportTask(TaskProgressPanel delegate, Blueprint exporter, boolean confirm, boolean silent) {
		super(delegate);
		this.exporter = exporter;
		this.confirm = confirm;
		this.silent = silent;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		exporter.export(confirm, silent, EventBus.getInstance().getSettings());
		return null;
	}
}
