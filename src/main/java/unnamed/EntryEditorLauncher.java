package unnamed;

/**
 * Starts EntryEditorFrame on its own (its main): the reminder of a new entity of a session on the running
 * host (none: a session of its own).
 */
class EntryEditorLauncher implements Runnable {

	@Override
	public void run() {
		Session2 session = new Session2(ApplicationContext.getInstance());
		String number = String.valueOf(session.getEntities().size() + 1);
		SessionShot entity = new SessionShot(session, number, number, System.currentTimeMillis(), null);
		session.getEntities().add(entity);
		new EntryEditorFrame(session, entity);
	}
}
