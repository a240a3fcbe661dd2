package unnamed;

import java.util.EventListener;

/**
 * Told of the detection of an item's tracks: the item with the detection's stage (see KeyedValue).
 */
public interface DetectionListener extends EventListener {

	void onPickEvent(KeyedValue event);
}
