package unnamed;

import java.util.EventListener;

/**
 * Told of changes in the model (see {@link ChangeEvent3}); each callback does nothing unless taken up.
 */
public interface ChangeListener2 extends EventListener {
    default void onModelChanged(ChangeEvent3 event) { }

    default void onMaterialsChanged(ChangeEvent3 event) { }
}
