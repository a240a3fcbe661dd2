package unnamed;

/**
 * A view that the host tells of the requests made to its views (see
 * {@link ApplicationContext#notifyAction(ActionKind, Object)}).
 */
public interface ViewListener {

    void onViewAction(ActionKind kind, Object data);
}
