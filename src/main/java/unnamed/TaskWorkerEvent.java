package unnamed;

/**
 * An event of a TaskWorker; its data holds the task under the key "task".
 */
public class TaskWorkerEvent {

    private final PropertyMap data;

    public TaskWorkerEvent(PropertyMap data) {
        this.data = data;
    }

    public PropertyMap getData() {
        return data;
    }

    /**
     * Both aliases return the same map as getData, not a copy.
     */
    public PropertyMap getAttributes() {
        return getData();
    }

    public PropertyMap getProperties() {
        return getData();
    }
}
