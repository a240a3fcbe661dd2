package unnamed;

import java.util.EventListener;

/**
 * Listens to the value of a chooser or path panel: {@link #onEvent} is told of every change.
 * The listeners name their handler differently (onEvent, onRefresh, onImport, onChanged); each
 * default hands the event on to the next name, so the one a listener overrides receives it.
 */
public interface ImportListener extends EventListener {

    default void onEvent(ImportEvent event) {
        onRefresh(event);
    }

    default void onRefresh(ImportEvent event) {
        onImport(event);
    }

    default void onImport(ImportEvent event) {
        onChanged(event);
    }

    default void onChanged(ImportEvent event) {
    }

    default void valueChanged(ImportEvent event) {
        onEvent(event);
    }

    default void pathChanged(ImportEvent event) {
        onEvent(event);
    }
}
