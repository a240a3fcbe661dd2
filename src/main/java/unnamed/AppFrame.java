package unnamed;

/**
 * The frame a tool window works for: the project whose objects it changes.
 */
public class AppFrame {

	private final SessionProject controller;

	public AppFrame(SessionProject controller) {
		this.controller = controller;
	}

	public SessionProject getController() {
		return controller;
	}
}
