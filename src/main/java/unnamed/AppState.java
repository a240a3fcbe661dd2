package unnamed;

/**
 * Where the state of the running program is kept: the application object.
 */
public final class AppState {

	private AppState() {
	}

	public static Application getContext() {
		return Application.getInstance();
	}

	private static boolean verbose;

	private static boolean debug;

	/** Whether the program tells more of what it does; not in a normal run. */
	public static boolean isVerbose() {
		return verbose;
	}

	/** Whether the program runs for its developers; not in a normal run. */
	public static boolean isDebug() {
		return debug || EventBus.debugMode;
	}

	/** The state of the program's trees (see SelectionTreeTable): whether they show only what is active. */
	private boolean active;

	public AppState(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
