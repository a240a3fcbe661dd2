/*
 * Creates ProgressReporters through the element factory of the EventBus singleton, and returns a
 * new NullReporter when there is no bus or no factory. The one-argument forms pass an empty label
 * and 0 progress, and create is an alias of createReporter.
 */
package unnamed;

import annotations.NotNull;

public class ReporterFactory {
    public static @NotNull ProgressReporter createReporter(@NotNull String name) {
        return createReporter(name, "", 0);
    }
    public static @NotNull ProgressReporter create(@NotNull String name) {
        return createReporter(name);
    }
    public static @NotNull ProgressReporter createReporter(@NotNull String name, String label, float value) {
        ElementFactory elementFactory;
        if (EventBus.getInstance() == null)
            return new NullReporter();

        elementFactory = EventBus.getInstance().getElementFactory();

        if (elementFactory == null)
            return new NullReporter();

        // The float is autoboxed into the Object varargs, so buildElement receives the label and a
        // Float.
        ProgressReporter progressReporter = elementFactory.buildElement(label, value);
        // The name becomes the reporter's status; this guard runs despite the @NotNull annotation.
        if (name != null)
            progressReporter.setStatus(name);

        return progressReporter;
    }
}
