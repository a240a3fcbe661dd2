package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A binding that shows the value of a setting as text (a pivot: the point something turns around) and edits
 * nothing.
 */
public class DefaultBinding extends ValueBinding<Object> {

	private JLabel label;

	public DefaultBinding(CellSettingItem context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		// The label must exist before acceptValue, because applyValue writes into it.
		label = new JLabel();
		listen(label);
		acceptValue(readValue());
		return label;
	}

	@Override
	protected void applyValue(Object value) {
		label.setText(CellSettingItem.formatValue(value));
	}

	@Override
	protected Object readValue() {
		return readModelValue();
	}

	@Override
	public Object currentValue() {
		return readModelValue();
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		// A tooltip update also reloads the value shown.
		acceptValue(readValue());
	}
}
