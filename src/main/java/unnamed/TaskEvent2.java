package unnamed;

/**
 * An event of a TaskWorker; its data holds the task under the key "task".
 */
public class TaskEvent2 {

    private final PropertyMap data;

    public TaskEvent2(PropertyMap data) {
        this.data = data;
    }

    public PropertyMap getData() {
        return data;
    }

    public PropertyMap getAttributes() {
        return getData();
    }

    public PropertyMap getProperties() {
        return getData();
    }
}
