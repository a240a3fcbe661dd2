package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The help button of the route editor: shows how the editor is used. */
class SampleEditorHelpAction extends AbstractAction {

	final SampleEditorFrame owner;

	SampleEditorHelpAction(final SampleEditorFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Shows a modal message titled like the editor, centred on it; it blocks until closed.
		JOptionPane.showMessageDialog(owner, owner.buildSummary(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
