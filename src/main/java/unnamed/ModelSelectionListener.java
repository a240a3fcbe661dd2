package unnamed;

import java.util.EventListener;

/**
 * Told of the changes of the model and of the selection. The selection change comes under two names;
 * a listener writes one of them (the defaults call each other in turn).
 */
public interface ModelSelectionListener extends EventListener {

	/** A change of the model. */
	default void onEvent(ModelChangeEvent event) {
	}

	/** The selection changed (see ItemsChangeEvent.getKind, getItems). */
	default void onSelectionEvent(ItemsChangeEvent event) {
		// A listener must override at least one of the two, because otherwise these defaults call
		// each other until the stack overflows.
		onSelectionChanged(event);
	}

	default void onSelectionChanged(ItemsChangeEvent event) {
		onSelectionEvent(event);
	}
}
