package unnamed;

import java.util.EventListener;

/** Told when the values it shows change (a change kind under the property "change"), or when an action asks it to refresh. */
public interface PropertyEventListener extends EventListener {

	void onChangeEvent(PropertyHolder object);

	void onActionEvent(PropertyBase event);

	void onModifyEvent(PropertyHolder object);
}
