package unnamed;

import java.util.EventListener;

/**
 * Listens to the value of a chooser or path panel: {@link #onEvent} is told of every change.
 * The listeners name their handler differently (onEvent, onRefresh, onImport, onChanged); each
 * default hands the event on to the next name, so the one a listener overrides receives it.
 */
public interface ChooserValueListener extends EventListener {

    /**
     * The chain runs onEvent, onRefresh, onImport, onChanged. Overriding one stops the chain
     * there, so a later override receives nothing unless the earlier one hands the event on.
     */
    default void onEvent(ChooserValueEvent event) {
        onRefresh(event);
    }

    default void onRefresh(ChooserValueEvent event) {
        onImport(event);
    }

    default void onImport(ChooserValueEvent event) {
        onChanged(event);
    }

    default void onChanged(ChooserValueEvent event) {
    }

    /**
     * Both valueChanged and pathChanged enter at the top of the chain.
     */
    default void valueChanged(ChooserValueEvent event) {
        onEvent(event);
    }

    default void pathChanged(ChooserValueEvent event) {
        onEvent(event);
    }
}
