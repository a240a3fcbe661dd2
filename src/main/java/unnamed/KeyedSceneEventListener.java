package unnamed;

import java.util.EventListener;

/**
 * A listener kept by the ListenerRegistry under an event key.
 */
public interface KeyedSceneEventListener extends EventListener {

	/** Told of an event of the scene. */
	void handleEvent(SceneEvent event);
}
