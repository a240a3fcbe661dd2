package unnamed;

import java.util.EventObject;

/**
 * Tells a value binding that what it shows should be brought up to date (see ValueBinding#updateTooltip):
 * its source is what changed.
 */
public class UpdateEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public UpdateEvent(Object source) {
        super(source);
    }
}
