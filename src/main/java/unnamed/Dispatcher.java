package unnamed;

public interface Dispatcher {
    boolean canHandle(Object... dispatchables);
    JobHandle dispatch(ElementFactory factory, Object... dispatchables);
}
