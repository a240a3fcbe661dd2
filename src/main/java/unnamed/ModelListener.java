package unnamed;

import java.util.EventListener;

public interface ModelListener extends EventListener {
    void onAdded(PropertyHolder propertyHolder);

    void onRemoved(PropertyHolder propertyHolder);

    void onChanged(PropertyHolder propertyHolder);
}
