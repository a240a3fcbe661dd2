package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A binding of a switch setting to a check box: a click writes the new state to the model.
 */
public class CheckBoxBinding extends ValueBinding<Boolean> {

	private JCheckBox box;

	public CheckBoxBinding(CellSettingItem context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		box = new JCheckBox();
		box.addActionListener(e -> refresh());
		listen(box);
		acceptValue(readValue());
		return box;
	}

	@Override
	protected void applyValue(Boolean value) {
		box.setSelected(Boolean.TRUE.equals(value));
	}

	@Override
	protected Boolean readValue() {
		// Anything but TRUE in the model, null included, reads as unchecked.
		return Boolean.TRUE.equals(readModelValue());
	}

	@Override
	public Boolean currentValue() {
		// Reads false before the box is created.
		return box != null && box.isSelected();
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		// After the tooltip update, the box shows the model's value again.
		acceptValue(readValue());
	}
}
