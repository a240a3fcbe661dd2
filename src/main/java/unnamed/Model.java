package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A model of the scene: the listeners it tells of the changes of its nodes (labels, images). A value
 * given to one of its nodes is named with a {@link ModelValue}.
 */
public class Model {

    private final List<ModelListener> listeners = new ArrayList<>();

    public void addListener(ModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ModelListener listener) {
        listeners.remove(listener);
    }

    /** The listeners, in the order they were added. */
    public ModelListener[] getListeners() {
        return listeners.toArray(new ModelListener[0]);
    }
}
