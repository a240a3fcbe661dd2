package unnamed;

import java.util.EventObject;

/**
 * Tells the listeners of a chooser or path panel that its value changed.
 */
public class ImportEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ImportEvent(Object source) {
        super(source);
    }
}
