package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Brings the adjustment panel of a {@link SettingsDialog} up to date when it gets the focus: the views
 * are redrawn with the values kept and the panel shows them again.
 */
class FocusRefresher extends FocusAdapter {
    final SettingsDialog owner;
    final Runnable refresh;
    final Runnable refreshState;

    FocusRefresher(SettingsDialog dialog, Runnable refresh, Runnable refreshState) {
        owner = dialog;
        this.refresh = refresh;
        this.refreshState = refreshState;
    }

    @Override
    public void focusGained(FocusEvent e) {
        refreshState.run();
        refresh.run();
    }
}
