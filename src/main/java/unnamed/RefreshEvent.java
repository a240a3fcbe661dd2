package unnamed;

import java.util.EventObject;

/** The request to show a view anew (see {@link RefreshListener}); its source is what asks for it. */
public class RefreshEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public RefreshEvent(Object source) {
        super(source);
    }
}
