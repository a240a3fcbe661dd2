package unnamed;

/**
 * Starts EntryEditorFrame on its own (its main): the reminder of a new entity of a session on the running
 * host (none: a session of its own).
 */
class EntryEditorLauncher implements Runnable {

	@Override
	public void run() {
		MainWindowSession session = new MainWindowSession(ApplicationContext.getInstance());
		// One past the count: with 3 entities the new one is numbered "4".
		String number = String.valueOf(session.getEntities().size() + 1);
		SessionShot entity = new SessionShot(session, number, number, System.currentTimeMillis(), null);
		// The entity is in the session before the editor opens on it.
		session.getEntities().add(entity);
		new EntryEditorFrame(session, entity);
	}
}
