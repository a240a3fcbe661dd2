package unnamed;

/**
 * Builds a scene view's scene for its selected item once it is shown, and puts its camera in front of it.
 */
class InitialViewTask implements Runnable {

	private final SceneView view;

	InitialViewTask(SceneView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.rebuildRenderer();
		view.updateCamera();
	}
}
