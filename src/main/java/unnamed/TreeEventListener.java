package unnamed;

import java.util.EventListener;

/** Told of the changes of the selection of the program's trees (see TreeEventDispatcher). */
public interface TreeEventListener extends EventListener {

	/**
	 * Called on the thread that dispatches the change, for every tree but the ones left out.
	 */
	void onTreeEvent(ItemsChangeEvent event);
}
