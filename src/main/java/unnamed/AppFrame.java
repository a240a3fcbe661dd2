package unnamed;

/**
 * The frame a tool window works for: the project whose objects it changes.
 */
public class AppFrame {

	private final Project3 controller;

	public AppFrame(Project3 controller) {
		this.controller = controller;
	}

	public Project3 getController() {
		return controller;
	}
}
