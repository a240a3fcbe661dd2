package unnamed;

/**
 * The frame a tool window works for: the project whose objects it changes.
 */
public class ToolProjectHandle {

	/**
	 * The project the tool window's changes go to; it is fixed when the handle is made.
	 */
	private final SessionProject controller;

	public ToolProjectHandle(SessionProject controller) {
		this.controller = controller;
	}

	public SessionProject getController() {
		return controller;
	}
}
