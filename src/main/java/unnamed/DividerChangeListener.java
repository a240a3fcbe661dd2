package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps where the model viewer's split lies (its divider's location) in the program's options.
 */
class DividerChangeListener implements PropertyChangeListener {
	final ViewerDialog owner;

	DividerChangeListener(ViewerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getNewValue() instanceof Integer) {
			Application.getOptionsStore().set(ViewerDialog.DIVIDER_OPTION, event.getNewValue());
		}
	}
}
