package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.text.JTextComponent;

/**
 * Keeps the text of a form's field when the field takes the focus, and when it leaves the field with
 * another text tells the bus of the edit (a "text" change from the kept text to the new one, so that it
 * can be saved or undone).
 */
public class FocusSaveListener extends FocusAdapter {

	private final JTextComponent field;
	private final EventBus eventBus;
	/** the text the field had when it took the focus */
	private String savedText;

	public FocusSaveListener(JTextComponent field, EventBus eventBus) {
		this.field = field;
		this.eventBus = eventBus;
		this.savedText = field.getText();
	}

	@Override
	public void focusGained(FocusEvent e) {
		savedText = field.getText();
	}

	@Override
	public void focusLost(FocusEvent e) {
		String text = field.getText();
		if (text.equals(savedText)) {
			return;
		}
		String old = savedText;
		savedText = text;
		if (eventBus != null) {
			eventBus.post(new PropertyChangeEvent(field, "text", old, text));
		}
	}
}
