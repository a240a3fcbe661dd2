/*
 * Property change listener holding a viewer dialog; its handler has an empty body, so every event
 * is received and dropped.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IgnoringPropertyChangeListener implements PropertyChangeListener {
    final ViewerDialog owner;

    IgnoringPropertyChangeListener(ViewerDialog dialog) {
        owner = dialog;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }
}
