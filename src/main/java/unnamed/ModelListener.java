package unnamed;

import java.util.EventListener;

public interface ModelListener extends EventListener {
    default void onAdded(PropertyHolder propertyHolder) {
    }

    default void onRemoved(PropertyHolder propertyHolder) {
    }

    default void onChanged(PropertyHolder propertyHolder) {
    }

    /** A model was chosen (see ReferenceModelTableModel.select). */
    default void onModelSelected(ModelEvent event) {
    }

    default void onModelChanged(ModelEvent event) {
    }

    default void onModelRemoved(ModelEvent event) {
    }

    /** The label of a node of the model changed (see SceneNode). */
    default void labelChanged(NodeEvent event) {
    }

    /** The picture of a node of the model changed. */
    default void imageChanged(NodeEvent event) {
    }
}
