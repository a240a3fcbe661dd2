/*
 * Listener receiving a ModelEvent for add, remove, change, selection and close notifications.
 */
package unnamed;

import java.util.EventListener;

public interface ModelNodeListener extends EventListener {
    void onAdded(ModelEvent event);

    void onRemoved(ModelEvent event);

    void onChanged(ModelEvent event);

    void onSelected(ModelEvent event);

    void onClosed(ModelEvent event);
}
