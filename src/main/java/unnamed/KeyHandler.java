package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or panel that handles the keys typed while it has the focus.
 */
public interface KeyHandler {

    /** Handles the key; true when it was used. A handler that only answers acceptsKeyEvent uses none. */
    default boolean handleKey(KeyEvent event) {
        return acceptKey(event);
    }

    /** Other names of handleKey: each hands the key on to the next, so the one a handler overrides gets it. */
    default boolean acceptKey(KeyEvent event) {
        return consumeKeyEvent(event);
    }

    default boolean consumeKeyEvent(KeyEvent event) {
        return acceptsKey(event);
    }

    default boolean acceptsKey(KeyEvent event) {
        return consumeKey(event);
    }

    default boolean consumeKey(KeyEvent event) {
        return handleKeyEvent(event);
    }

    default boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** Whether the handler takes the key now (a dialog that is not active takes none); see handleKey. */
    default boolean acceptsKeyEvent(KeyEvent event) {
        return handleKey(event);
    }
}
