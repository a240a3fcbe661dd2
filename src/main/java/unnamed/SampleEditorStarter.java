package unnamed;

/** Starts SampleEditorFrame on its own (its main): a new route of a session on the running host. */
class SampleEditorStarter implements Runnable {

	@Override
	public void run() {
		// Each start builds a new session on the application's shared context.
		MainWindowSession session = new MainWindowSession(ApplicationContext.getInstance());
		SampleEditorFrame frame = new SampleEditorFrame(session, null);
		frame.setVisible(true);
		frame.pack();
	}
}
