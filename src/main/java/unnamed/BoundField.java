package unnamed;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The field of a number setting: shows the value of its {@link BindingHost} (a measure with its unit) and,
 * when the edit is confirmed (enter, or the focus leaves), writes the number typed back through the host,
 * in the unit of the value held. A text that is no number is refused and the held value shown again.
 */
public class BoundField {

	private final BindingHost host;
	private JTextField field;

	public BoundField(BindingHost host) {
		this.host = host;
	}

	public BindingHost getHost() {
		return host;
	}

	public JComponent getComponent() {
		if (field == null) {
			field = new JTextField(10);
			field.setHorizontalAlignment(JTextField.RIGHT);
			field.addActionListener(e -> commit());
			field.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!e.isTemporary()) {
						commit();
					}
				}
			});
			refresh();
		}
		return field;
	}

	/** the value the host holds, as the field shows it */
	public String getText() {
		return BooleanSettingItem.formatValue(host.readValue());
	}

	/** shows the value the host holds */
	public void refresh() {
		if (field != null) {
			field.setText(getText());
		}
	}

	/** writes the number typed to the host; a text that is no number is refused */
	public void commit() {
		if (field == null) {
			return;
		}
		Object value = BooleanSettingItem.parseValue(field.getText(), host.readValue());
		if (value == null) {
			Toolkit.getDefaultToolkit().beep();
			refresh();
			return;
		}
		host.commit(value);
	}
}
