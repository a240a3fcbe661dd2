package unnamed;

import java.util.EventListener;

/**
 * Told of changes in the model (see {@link ModelChangeEvent}); each callback does nothing unless taken up.
 */
public interface ModelChangeListener extends EventListener {
    /**
     * An implementer overrides only the callbacks it needs.
     */
    default void onModelChanged(ModelChangeEvent event) { }

    default void onMaterialsChanged(ModelChangeEvent event) { }
}
