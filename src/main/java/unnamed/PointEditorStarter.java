package unnamed;

class PointEditorStarter implements Runnable{
	/** Opens the waypoints of a new route of a session on the running host (PointEditorFrame's main). */
	@Override
	public void run() {
		// Every run builds a new session over the one application context.
		MainWindowSession session = new MainWindowSession(ApplicationContext.getInstance());
		new PointEditorFrame(session, null).setVisible(true);
	}
}
