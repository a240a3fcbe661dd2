/*
 * Change listener that refreshes the info text of the owning patch options dialog on every state
 * change of its source.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelChangeListener implements ChangeListener {
    final PatchOptionsDialog owner;

    PanelChangeListener(PatchOptionsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        owner.updateInfoText();
    }
}
