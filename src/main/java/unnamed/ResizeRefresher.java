package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;

/**
 * Follows the adjustment panel of a {@link SettingsDialog}: shown, it takes the state kept (or that of
 * the visible view) and the views are redrawn; hidden, it keeps which of the two settings was chosen.
 */
class ResizeRefresher extends ComponentAdapter {
    final SettingsDialog owner;
    final Runnable refresh;
    final Runnable refreshState;
    final AbstractButton showA;
    final AbstractButton showB;
    final DisplayState state;

    ResizeRefresher(SettingsDialog dialog, Runnable refresh, Runnable refreshState, AbstractButton showA,
            AbstractButton showB, DisplayState state) {
        owner = dialog;
        this.refresh = refresh;
        this.refreshState = refreshState;
        this.showA = showA;
        this.showB = showB;
        this.state = state;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        refreshState.run();
        refresh.run();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (showA.isSelected()) {
            state.colorOverride = Boolean.TRUE;
        } else if (showB.isSelected()) {
            state.colorOverride = Boolean.FALSE;
        }
    }
}
