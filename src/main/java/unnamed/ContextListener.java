/*
 * Callback type for listeners that receive one EventContext per call to handle.
 */
package unnamed;

import java.util.EventListener;

public interface ContextListener extends EventListener {
    void handle(EventContext eventContext);
}
