/*
 * Contract for checking whether inputs can be handled and dispatching them into a
 * ProgressReporter.
 */
package unnamed;

public interface Dispatcher {
    boolean canHandle(Object... dispatchables);
    ProgressReporter dispatch(ElementFactory factory, Object... dispatchables);
}
