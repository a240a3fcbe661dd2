package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Asks which options to take: one check box an option, answered with OK or Cancel. */
public class OptionsDialog {

	private final String title;

	private final boolean modal;

	private final String message;

	private final Component owner;

	public OptionsDialog(String title, boolean modal, String message, Component owner) {
		this.title = title;
		this.modal = modal;
		this.message = message;
		this.owner = owner;
	}

	/** Shows the options with their first values; the values chosen, or null when cancelled. */
	public Boolean[] showOptions(String[] labels, Boolean[] defaults) {
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		JPanel boxes = new JPanel(new GridLayout(0, 1));
		JCheckBox[] checks = new JCheckBox[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// A default that is missing (the defaults array is shorter than labels) or null leaves
			// its box unchecked.
			checks[i] = new JCheckBox(labels[i], i < defaults.length && Boolean.TRUE.equals(defaults[i]));
			boxes.add(checks[i]);
		}
		panel.add(boxes, BorderLayout.CENTER);
		JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		javax.swing.JDialog dialog = pane.createDialog(owner, title);
		// Set on the dialog made by createDialog, which is modal by default.
		dialog.setModal(modal);
		// For a non-modal dialog, setVisible returns at once; the secondary loop keeps this call
		// waiting while events are still handled.
		java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		// Any change of the pane's value (OK, Cancel or closing the window) ends the wait.
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> loop.exit());
		dialog.setVisible(true);
		if (!modal) {
			// A modal dialog has already blocked inside setVisible, so the loop is entered only in
			// the non-modal case.
			loop.enter();
		}
		dialog.dispose();
		Object answer = pane.getValue();
		// Closing the window leaves a value that is not OK_OPTION, so it counts as a cancel.
		if (!(answer instanceof Integer) || (Integer) answer != JOptionPane.OK_OPTION) {
			return null;
		}
		Boolean[] values = new Boolean[labels.length];
		for (int i = 0; i < labels.length; i++) {
			values[i] = checks[i].isSelected();
		}
		return values;
	}
}
