package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The binding of a setting without a value: it shows its text, where it has one, and edits nothing.
 */
public class EmptyBinding extends ValueBinding<Object> {

	public EmptyBinding(CellSettingItem context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		// getCurrentValue() must not be null; its text is the label's.
		JLabel label = new JLabel(getCurrentValue().toString());
		listen(label);
		return label;
	}

	/**
	 * The value given is ignored; the label is set again from the current value.
	 */
	@Override
	protected void applyValue(Object value) {
		((JLabel) getComponent()).setText(getCurrentValue().toString());
	}

	@Override
	protected Object readValue() {
		return readModelValue();
	}

	@Override
	public Object currentValue() {
		return readModelValue();
	}
}
