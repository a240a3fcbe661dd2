package unnamed;

import annotations.EventHandler;

/**
 * Takes what the bus posts to a scene view: changes of the selection, of the model, and of the
 * detection of the items' tracks.
 */
public class SceneEventListener implements HostListener {

	private final SceneView view;

	public SceneEventListener(SceneView view) {
		this.view = view;
	}

	@EventHandler
	public void onSelection(ItemsChangeEvent event) {
		// Selection events with no kind are dropped, so the view only hears events that say what
		// changed.
		if (event.getKind() != null) {
			view.onSelectionEvent(event);
		}
	}

	@EventHandler
	public void onModel(ModelChangeEvent event) {
		view.onEvent(event);
	}

	@EventHandler
	public void onDetection(KeyedValue event) {
		view.onPickEvent(event);
	}
}
