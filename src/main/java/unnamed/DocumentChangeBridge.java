package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Tells a change listener that the text of a component changed. Without instant propagation the
 * changes of one burst (a replace is a remove and an insert) reach the listener once, after them.
 */
class DocumentChangeBridge implements DocumentListener {

	private final ChangeListener listener;
	private final JTextComponent component;
	private final boolean instantPropagation;
	private boolean pending;

	DocumentChangeBridge(ChangeListener listener, JTextComponent component, boolean instantPropagation) {
		this.listener = listener;
		this.component = component;
		this.instantPropagation = instantPropagation;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		if (instantPropagation) {
			fire();
			return;
		}
		if (pending) {
			return;
		}
		pending = true;
		SwingUtilities.invokeLater(() -> {
			pending = false;
			fire();
		});
	}

	private void fire() {
		listener.stateChanged(new ChangeEvent(component));
	}
}
