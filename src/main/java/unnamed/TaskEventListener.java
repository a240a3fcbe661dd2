package unnamed;

import java.util.EventListener;

/**
 * Listens to a TaskWorker: its progress, its end, pause, resume, cancellation and status. The event's
 * data holds the task. A listener that follows the item a task works on (see ItemMenuProvider) takes the
 * same events under the names of the item's node: selected (progress), activated (done), changed (status),
 * open done (resumed), close done (paused), refresh (updated) and state reset (cancelled).
 */
public interface TaskEventListener extends EventListener {

    default void progressChanged(TaskEvent2 event) {
        onNodeSelected(event);
    }

    default void taskDone(TaskEvent2 event) {
        onNodeActivated(event);
    }

    default void taskPaused(TaskEvent2 event) {
        onCloseDone(event);
    }

    default void taskUpdated(TaskEvent2 event) {
        onRefresh(event);
    }

    default void statusChanged(TaskEvent2 event) {
        onNodeChanged(event);
    }

    default void taskResumed(TaskEvent2 event) {
        onOpenDone(event);
    }

    default void taskCancelled(TaskEvent2 event) {
        onStateReset(event);
    }

    default void onNodeSelected(TaskEvent2 event) {
    }

    default void onNodeActivated(TaskEvent2 event) {
    }

    default void onNodeChanged(TaskEvent2 event) {
    }

    default void onOpenDone(TaskEvent2 event) {
    }

    default void onCloseDone(TaskEvent2 event) {
    }

    default void onRefresh(TaskEvent2 event) {
    }

    default void onStateReset(TaskEvent2 event) {
    }
}
