package unnamed;

import java.util.EventListener;

/**
 * Listens to the run of a WorkflowRunner: stages started, tasks finished, the run done or failed.
 */
public interface LogListener extends EventListener {

    void handleEvent(LogEvent event);
}
