package unnamed;

import java.util.EventListener;

/**
 * Listens to a TaskWorker: its progress, its end, pause, resume, cancellation and status. The event's
 * data holds the task.
 */
public interface TaskEventListener extends EventListener {

    void progressChanged(TaskEvent2 event);

    void taskDone(TaskEvent2 event);

    void taskPaused(TaskEvent2 event);

    void taskUpdated(TaskEvent2 event);

    void statusChanged(TaskEvent2 event);

    void taskResumed(TaskEvent2 event);

    void taskCancelled(TaskEvent2 event);
}
