package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the profile chosen in the measuring panel's combo box the program's current one.
 */
class ProfileComboListener implements ActionListener {
	private final ProfileTogglePanel panel;

	ProfileComboListener(ProfileTogglePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = panel.profileCombo.getSelectedItem();
		if (item instanceof ListItem) {
			Application.getInstance().setSelected((ListItem) item);
		}
	}
}
