package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * While an {@link ObservableSpinner} is in a shown window it hears of the changes of its kind's unit and
 * decimals, and shows its value again each time.
 */
class AncestorHandler implements AncestorListener {
    final ObservableSpinner owner;

    AncestorHandler(ObservableSpinner spinner) {
        owner = spinner;
    }

    private String key() {
        return owner.formatter.getDataType().getUnitType().getPreferenceKey();
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        LocaleSupport.removeUnitObserver(owner.modelObserver, key());
        LocaleSupport.addUnitObserver(owner.modelObserver, key());
        owner.refresh();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        LocaleSupport.removeUnitObserver(owner.modelObserver, key());
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
