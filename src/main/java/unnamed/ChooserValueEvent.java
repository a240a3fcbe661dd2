package unnamed;

import java.util.EventObject;

/**
 * Tells the listeners of a chooser or path panel that its value changed.
 */
public class ChooserValueEvent extends EventObject {

    /**
     * EventObject is Serializable; its source is transient and is not written.
     */
    private static final long serialVersionUID = 1L;

    public ChooserValueEvent(Object source) {
        super(source);
    }
}
