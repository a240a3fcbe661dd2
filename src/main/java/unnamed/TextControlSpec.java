package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The spec of a text control (field or area) of a settings form: its label, its tooltip, how it is offered,
 * its class, its width in columns, whether its label is shown, its cursor and its component name.
 * Also holds the obfuscator's opaque static flags (the secondary one on, the others off) and the action
 * that does nothing.
 */
public class TextControlSpec {

	/** the action of a control that does nothing when used */
	public static final Action NO_ACTION = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	};

	/**
	 * Static, so shared by every spec. Only read here: secondary starts true and the others false.
	 */
	private static boolean primary;
	private static boolean secondary = true;
	private static boolean loading;
	private static boolean active;

	public Messages text;
	public Messages description;
	public Access access;
	public Class<? extends JTextComponent> type;
	public Integer columns;
	public boolean showText;
	public Cursor cursor;
	public String name;

	public TextControlSpec(Messages text, Messages description, Access access, Class<? extends JTextComponent> type) {
		// Columns unset, label shown, no cursor and no component name.
		this(text, description, access, type, null, true, null, null);
	}

	public TextControlSpec(Messages text, Messages description, Access access, Class<? extends JTextComponent> type,
			Integer columns, boolean showText) {
		this(text, description, access, type, columns, showText, null, null);
	}

	public TextControlSpec(Messages text, Messages description, Access access, Class<? extends JTextComponent> type,
			Integer columns, boolean showText, Cursor cursor, String name) {
		this.text = text;
		this.description = description;
		this.access = access;
		this.type = type;
		this.columns = columns;
		this.showText = showText;
		this.cursor = cursor;
		this.name = name;
	}

	/** gives an editor (a spinner's, or a text control) the tooltip, editability, width, cursor and name of the spec */
	public void configureEditor(JComponent editor) {
		// For a spinner's default editor the settings go to its inner text field. A null target
		// leaves the editor untouched.
		JComponent target = editor instanceof JSpinner.DefaultEditor ? ((JSpinner.DefaultEditor) editor).getTextField() : editor;
		if (target == null) {
			return;
		}
		if (description != null) {
			String tip = description.toString();
			// An empty tooltip is not set, so any tooltip the control already has stays.
			if (!tip.isEmpty()) {
				target.setToolTipText(tip);
			}
		}
		if (target instanceof JTextComponent) {
			((JTextComponent) target).setEditable(access == Access.ENABLED);
		}
		// Only single-line fields take a width. A null or non-positive column count keeps the
		// field's own.
		if (target instanceof JTextField && columns != null && columns > 0) {
			((JTextField) target).setColumns(columns);
		}
		if (cursor != null) {
			target.setCursor(cursor);
		}
		if (name != null) {
			target.setName(name);
		}
	}

	public static boolean primaryFlag() {
		return primary;
	}

	public static boolean secondaryFlag() {
		return secondary;
	}

	public static boolean isLoading() {
		return loading;
	}

	public static boolean isActive() {
		return active;
	}
}
