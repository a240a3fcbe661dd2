package unnamed;

import java.util.EventListener;

/**
 * Listens to the pages of a project: told when one is created, opened, closed, deleted or its settings
 * changed. A listener takes the events it needs; the others pass it by.
 */
public interface PageListener extends EventListener {

    default void onCreated(PropertyBase page) {
    }

    default void onOpened(PropertyBase page) {
    }

    default void onClosed(PropertyBase page) {
    }

    default void onDeleted(PropertyBase page) {
    }

    default void onChanged(PropertyBase page) {
    }
}
