/*
 * Defines the accessors a result entry exposes: category, visibility, name, id and listeners.
 */
package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Record {

	RecordSeverity getCategory();

	boolean isHidden();

	String getName();

	int getId();

	Map<String, EventListener> getListeners();
}
