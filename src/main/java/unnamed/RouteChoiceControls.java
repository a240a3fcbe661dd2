package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** The route choice of the placement dialog: a check box that turns it on, the routes, and a button that edits the chosen one. */
public class RouteChoiceControls {

	/**
	 * The fields are public, with no checks, and each is null until set.
	 */
	public JCheckBox checkbox;

	public JComboBox<String> comboBox;

	public JButton editButton;

	/** The chosen route; null for none. */
	public ProjectRoute selectedEntry;
}
