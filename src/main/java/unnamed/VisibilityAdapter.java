/*
 * Calls loadSettings on the held ScanOptionsDialog whenever a component this listener is attached
 * to becomes shown; hide events do nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
    final ScanOptionsDialog target;

    VisibilityAdapter(ScanOptionsDialog target) {
        this.target = target;
    }

    @Override
    public void componentHidden(ComponentEvent componentEvent) {
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
        this.target.loadSettings();
    }
}
