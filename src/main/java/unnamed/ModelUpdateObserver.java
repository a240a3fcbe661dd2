/*
 * Observer that marks the owning preferences dialog as modified whenever the observed object
 * notifies, whatever the argument.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ModelUpdateObserver implements Observer {
    final PreferencesDialog owner;

    ModelUpdateObserver(PreferencesDialog dialog) {
        owner = dialog;
    }

    @Override
    public void update(Observable observable, Object arg) {
        owner.markModified();
    }
}
