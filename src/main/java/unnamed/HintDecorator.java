package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Shows a hint (greyed text) inside an empty text field or area while it does not have the focus; the
 * hint goes as soon as the field has the focus or holds a text. The tip, when given, is the field's tool tip.
 */
public class HintDecorator extends JLabel implements FocusListener, DocumentListener {

	private static final long serialVersionUID = 1L;

	private final JTextComponent component;

	public HintDecorator(JTextComponent component, String hint, String tip) {
		super(hint, SwingConstants.LEADING);
		this.component = component;
		setFont(component.getFont());
		setForeground(Color.GRAY);
		setBorder(new javax.swing.border.EmptyBorder(component.getInsets()));
		setVerticalAlignment(SwingConstants.TOP);
		if (tip != null && !tip.isEmpty()) {
			component.setToolTipText(tip);
		}
		component.addFocusListener(this);
		component.getDocument().addDocumentListener(this);
		component.setLayout(new BorderLayout());
		component.add(this);
		update();
	}

	/** Shows the hint while the field is empty and without the focus. */
	private void update() {
		setVisible(component.getDocument().getLength() == 0 && !component.hasFocus());
	}

	@Override
	public void focusGained(FocusEvent e) {
		update();
	}

	@Override
	public void focusLost(FocusEvent e) {
		update();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		update();
	}
}
