package unnamed;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The field of a number setting: shows the value of its {@link MeasureSettingItem} (a measure with its unit) and,
 * when the edit is confirmed (enter, or the focus leaves), writes the number typed back through the host,
 * in the unit of the value held. A text that is no number is refused and the held value shown again. As a
 * value binding it follows the host's cell while it is shown.
 */
public class BoundField extends ValueBinding<Object> {

	private final MeasureSettingItem host;
	private JTextField field;

	public BoundField(MeasureSettingItem host) {
		super(host);
		this.host = host;
	}

	public MeasureSettingItem getHost() {
		return host;
	}

	@Override
	protected JComponent createComponent() {
		field = new JTextField(10);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.addActionListener(e -> commit());
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A temporary focus loss, such as a popup or another window briefly taking focus,
				// does not commit, so the edit goes on until the focus truly leaves.
				if (!e.isTemporary()) {
					commit();
				}
			}
		});
		// The held value is shown at once rather than an empty field.
		showValue();
		return field;
	}

	/** the value the host holds, as the field shows it */
	public String getText() {
		return CellSettingItem.formatValue(host.readValue());
	}

	/** shows the value the host holds */
	public void showValue() {
		if (field != null) {
			field.setText(getText());
		}
	}

	/** writes the number typed to the host; a text that is no number is refused */
	public void commit() {
		// Before createComponent has run there is no field, so there is nothing to write.
		if (field == null) {
			return;
		}
		Object value = currentValue();
		// parseValue gives null for a text that is no number. The held value is then shown again
		// and the host keeps it unchanged.
		if (value == null) {
			Toolkit.getDefaultToolkit().beep();
			showValue();
			return;
		}
		host.commit(value);
	}

	@Override
	protected void applyValue(Object value) {
		if (field != null) {
			field.setText(CellSettingItem.formatValue(value));
		}
	}

	@Override
	protected Object readValue() {
		return host.readValue();
	}

	/** the value typed, of the kind of the value held; null where the text is no number */
	@Override
	public Object currentValue() {
		// Without a field, the held value stands for what is typed.
		return field == null ? readValue() : CellSettingItem.parseValue(field.getText(), host.readValue());
	}
}
