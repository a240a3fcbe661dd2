package unnamed;

import java.util.EventListener;

/**
 * An object that listens to a host (an {@link EventBus}): added with {@link EventBus#addListener}, it
 * receives the events posted to its {@link annotations.EventHandler} methods.
 */
public interface HostListener extends EventListener {
}
