package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Edits the note of an entry (its property "note"): OK keeps the text, Cancel leaves the note as it was. */
public class NoteEditor extends JFrame {

	/** The property an entry keeps its note under. */
	public static final String NOTE = "note";

	final ShotEntry entry;

	final JTextArea text = new JTextArea(8, 30);

	public NoteEditor(String title, MainWindow window, ShotEntry entry) {
		super(title);
		this.entry = entry;
		// Closing the window disposes it without writing, so it acts like Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Object note = entry.getProperty(NOTE);
		// An entry without a note starts with an empty text area.
		text.setText(note == null ? "" : note.toString());
		text.setLineWrap(true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Messages2.get("OK"));
		ok.addActionListener(e -> {
			// The whole text replaces the note, even when it is empty.
			entry.setProperty(NOTE, text.getText());
			// Entries without a node are updated silently; otherwise the node's observers are
			// told.
			if (entry.getNode() != null) {
				entry.getNode().notifyChanged();
			}
			dispose();
		});
		JButton cancel = new JButton(Messages2.get("Cancel"));
		cancel.addActionListener(e -> dispose());
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(window);
	}
}
