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
}
