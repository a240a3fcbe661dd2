package unnamed;

import java.util.EventListener;

/**
 * Listens to a TaskWorker: its progress, its end, pause, resume, cancellation and status. The event's
 * data holds the task. A listener that follows the item a task works on (see ItemMenuProvider) takes the
 * same events under the names of the item's node: selected (progress), activated (done), changed (status),
 * open done (resumed), close done (paused), refresh (updated) and state reset (cancelled).
 */
public interface TaskEventListener extends EventListener {

    /**
     * Each task method forwards to its node-named method by default, so a listener may override
     * either name. A listener that overrides the task method bypasses its node method unless it
     * calls that method itself.
     */
    default void progressChanged(TaskWorkerEvent event) {
        onNodeSelected(event);
    }

    default void taskDone(TaskWorkerEvent event) {
        onNodeActivated(event);
    }

    default void taskPaused(TaskWorkerEvent event) {
        onCloseDone(event);
    }

    default void taskUpdated(TaskWorkerEvent event) {
        onRefresh(event);
    }

    default void statusChanged(TaskWorkerEvent event) {
        onNodeChanged(event);
    }

    default void taskResumed(TaskWorkerEvent event) {
        onOpenDone(event);
    }

    default void taskCancelled(TaskWorkerEvent event) {
        onStateReset(event);
    }

    /**
     * The node methods do nothing unless overridden.
     */
    default void onNodeSelected(TaskWorkerEvent event) {
    }

    default void onNodeActivated(TaskWorkerEvent event) {
    }

    default void onNodeChanged(TaskWorkerEvent event) {
    }

    default void onOpenDone(TaskWorkerEvent event) {
    }

    default void onCloseDone(TaskWorkerEvent event) {
    }

    default void onRefresh(TaskWorkerEvent event) {
    }

    default void onStateReset(TaskWorkerEvent event) {
    }
}
