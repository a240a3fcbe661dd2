package unnamed;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A button of a settings form: pressing it hands the cell of the target accessor the value true (the
 * accessor does what the button is for); it is shown as the owner offers the cell.
 */
public class ActionSettingItem extends CellSettingItem {

	private final Accessor target;

	public ActionSettingItem(Accessor owner, Messages label, Cell cell, Accessor target) {
		super(label, cell, owner, null);
		this.target = target;
	}

	@Override
	protected boolean showsLabel() {
		return false;
	}

	@Override
	protected JComponent createEditor() {
		JButton button = new JButton(getName());
		// Each press sends TRUE again, with notify, to the target. The owner given to the
		// superclass only decides how the button is offered.
		button.addActionListener(e -> target.setValue(cell, Boolean.TRUE, true));
		return button;
	}
}
