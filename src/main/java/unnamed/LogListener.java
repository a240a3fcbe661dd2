package unnamed;

import java.util.EventListener;

/**
 * Listens to the run of a WorkflowRunner: stages started, tasks finished, the run done or failed.
 */
public interface LogListener extends EventListener {

    /** Told of an event of the run; a listener writes this or onLogEvent (which this hands the event to). */
    default void handleEvent(LogEvent event) {
        onLogEvent(event);
    }

    /** Same as handleEvent, for a listener that writes this one. */
    default void onLogEvent(LogEvent event) {
    }
}
