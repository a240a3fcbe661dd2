package unnamed;

import java.util.EventListener;

/**
 * Listens to the value of a chooser or path panel: {@link #onEvent} is told of every change.
 */
public interface ImportListener extends EventListener {

    void onEvent(ImportEvent event);

    default void valueChanged(ImportEvent event) {
        onEvent(event);
    }

    default void pathChanged(ImportEvent event) {
        onEvent(event);
    }
}
