package unnamed;

/**
 * Knows the session new shapes go into: the one made current, else the session of the open project.
 */
public final class SessionManager {

	private static Session current;

	private SessionManager() {
	}

	/** The current session; null when none was made current and no project is open. */
	public static synchronized Session getCurrentSession() {
		if (current != null) {
			return current;
		}
		SyncFolder project = Application.getInstance().getProject();
		return project != null ? project.getSession() : null;
	}

	/** Makes the session current (null: the open project's again). */
	public static synchronized void setCurrentSession(Session session) {
		current = session;
	}
}
