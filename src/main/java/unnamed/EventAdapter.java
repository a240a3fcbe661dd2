/*
 * Abstract ContextListener whose onEvent does nothing; subclasses still have to implement handle.
 */
package unnamed;

public abstract class EventAdapter implements ContextListener {
    public void onEvent(EventContext eventContext) {
    }
}
