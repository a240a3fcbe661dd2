package unnamed;

/**
 * An event of a WorkflowRunner's run. Its data holds the runner, the event's mode (1: a stage was
 * started, 2: the run was scheduled on), its level, the current stage, the run's progress (0..1) and,
 * for a finished task, the task.
 */
public class LogEvent {

    public static final String RUNNER = "runner";
    public static final String MODE = "mode";
    public static final String LEVEL = "level";
    public static final String STAGE = "stage";
    public static final String PROGRESS = "progress";
    public static final String TASK = "task";

    private final PropertyMap data;

    public LogEvent(PropertyMap data) {
        this.data = data;
    }

    public PropertyMap getData() {
        return data;
    }

    public PropertyMap getProperties() {
        return getData();
    }

    /** The description of the event's task, else the name of its stage. */
    public String getMessage() {
        Object task = data.get(TASK);
        if (task instanceof TaskWorker) {
            return ((TaskWorker) task).getDescription();
        }
        Object runner = data.get(RUNNER);
        Object stage = data.get(STAGE);
        if (runner instanceof WorkflowRunner && stage instanceof Integer) {
            return ((WorkflowRunner) runner).getStageName((Integer) stage);
        }
        return "";
    }

    /** Whether the run could not go on: scheduled with a missing stage or stage data. */
    public boolean isFailure() {
        Object mode = data.get(MODE);
        Object level = data.get(LEVEL);
        return mode instanceof Integer && level instanceof Integer
                && (Integer) mode == WorkflowRunner.EVENT_KIND_2 && (Integer) level >= WorkflowRunner.EVENT_KIND_5;
    }
}
