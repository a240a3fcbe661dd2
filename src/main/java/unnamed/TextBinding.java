package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A binding of a text setting (a text, a text of several lines, a log, a path) to a text field, or a text
 * area for the texts of several lines; the text typed is written to the model (a log is only shown).
 */
public class TextBinding extends ValueBinding<String> {

	private JTextComponent text;

	public TextBinding(CellSettingItem context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		MeasureField type = getPolicy();
		// A log shares the scrolling area of multi-line texts but is never editable.
		boolean lines = type == MeasureField.STRING_MULTILINE || type == MeasureField.STRING_LOG;
		text = lines ? new JTextArea(4, 20) : new JTextField(16);
		// Editability is fixed here from the state at creation. Later changes to the state do not
		// reach it.
		text.setEditable(type != MeasureField.STRING_LOG && getState() == Access.ENABLED);
		if (text instanceof JTextField) {
			((JTextField) text).addActionListener(e -> refresh());
		}
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// A temporary focus loss, such as to a popup or another window, does not write the
				// text. Only a permanent one from an editable control does.
				if (!e.isTemporary() && text.isEditable()) {
					refresh();
				}
			}
		});
		listen(text);
		acceptValue(readValue());
		// The text area comes back inside a scroll pane, so the component returned is not always
		// the text component itself.
		return lines ? new JScrollPane(text) : text;
	}

	@Override
	protected void applyValue(String value) {
		// Setting only a changed text spares the document events and caret move of an identical
		// setText.
		if (!text.getText().equals(value)) {
			text.setText(value);
		}
	}

	@Override
	protected String readValue() {
		Object held = readModelValue();
		// A null in the model shows as an empty text.
		return held == null ? "" : held.toString();
	}

	@Override
	public String currentValue() {
		// Until the component exists, the model's value is the current one.
		return text == null ? readValue() : text.getText();
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		acceptValue(readValue());
	}
}
