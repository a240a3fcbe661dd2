/*
 * Callbacks for start, stop and pause of a PropertyBase, and for change, removal and update of a
 * PropertyHolder.
 */
package unnamed;

import java.util.EventListener;

public interface ItemListener2 extends EventListener {

	void onStart(PropertyBase p);

	void onStop(PropertyBase p);

	void onChange(PropertyHolder h);

	void onRemove(PropertyHolder h);

	void onPause(PropertyBase p);

	void onUpdate(PropertyHolder h);
}
