/*
 * Runs a DataFile job in the background while a progress dialog is registered with the EventBus,
 * and forwards progress and status updates to that dialog. A successful job sets progress to 99
 * with a fixed status text and posts an AFTER_DELETE_NODE event carrying the job. Exceptions are
 * reported to the delegate. The method returns 1 on success and -1 otherwise.
 */
package unnamed;

import annotations.Nullable;

/**
 * Runs a data file job while showing a progress dialog.
 */
class DialogTask extends TaskWorker {
	final EventBus frame;
	private final ProgressDialog dialog;
	private final DataFile job;

	DialogTask(EventBus frame, ProgressDialog dialog, DataFile job) {
		super();
		this.frame = frame;
		this.dialog = dialog;
		this.job = job;
	}

	@Override
	public Integer doInBackground() {
		boolean done = false;
		try {
			frame.register(dialog);
			super.doInBackground();
			// The task passes itself to the job. A false result skips the event and yields -1.
			done = job.execute(this);
			if (done) {
				accept(99f, title);
				frame.post(ActionKind.AFTER_DELETE_NODE, job);
			}
		}
		catch (Exception e) {
			getDelegate().reportError(e);
			done = false;
		}
		// These steps come after the try/catch, so the dialog is hidden and unregistered whether
		// the job succeeded, failed or threw.
		dialog.setVisible(false);
		frame.unregister(dialog);
		return done ? 1 : -1;
	}

	private static final String title;
    // decode the packed string
    static {
        final char[] chars = "\034Z%}Zt` ^6}\036".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 75;
                    break;
                default:
                    mask = 94;
                    break;
            }
            // Each char is XOR-ed with 91 ^ mask, the mask cycling through seven constants by
            // index, to build the status text sent on success.
            chars[index] = (char) (chars[index] ^ (91 ^ mask));
            index++;
        } while (index < chars.length);
        title = new String(chars).intern();
    }
	
	@Override
	public void accept(@Nullable Float progress, @Nullable String message) {
		super.accept(progress, message);
		if (progress!=null)
			dialog.setProgress(progress.floatValue() / 100f);	
		if (message!=null)
			dialog.setStatus(message);		
	}
}
