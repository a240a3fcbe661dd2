/*
 * Clears the PovPanel locator by setting it to null on a background thread, publishing 0 before
 * the call and 100 after it.
 */
package unnamed;

/**
 * Launch background calculations without blocking GUI
 */
class StepTask extends TaskWorker
{
	final EventBus frame;
	private final PovPanel worker;

	StepTask(EventBus delegate, TaskProgressPanel panel, PovPanel worker) {
		super(panel);
		this.frame = delegate;
		this.worker = worker;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		publish(0);
		worker.setLocator((Item)null);
		publish(Math.min(100, 100));
		return null;
	}
}
