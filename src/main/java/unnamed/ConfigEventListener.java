package unnamed;

import java.util.EventListener;

/** Told of the changes of the containers of entries a tree shows (see ConfigEvent). */
public interface ConfigEventListener extends EventListener {

	void onUpdated(ConfigEvent event);

	void onReset(ConfigEvent event);

	void onOpened(ConfigEvent event);

	void onClosed(ConfigEvent event);

	void onLoaded(ConfigEvent event);

	void onChanged(ConfigEvent event);
}
