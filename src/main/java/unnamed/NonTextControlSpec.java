package unnamed;

import javax.swing.JComponent;

/**
 * The spec of a control of a settings form that is no text control (a spinner...): its label, its tooltip,
 * how it is offered, its class, its width in columns and its component name (see TextControlSpec for text controls).
 */
public class NonTextControlSpec {

	public Messages text;
	public Messages description;
	public Access access;
	public Class<? extends JComponent> type;
	/**
	 * A boxed Integer, so it may be null; all fields are public and may be changed after
	 * construction.
	 */
	public Integer columns;
	public String name;

	public NonTextControlSpec(Messages text, Messages description, Access access, Class<? extends JComponent> type, Integer columns, String name) {
		this.text = text;
		this.description = description;
		this.access = access;
		this.type = type;
		this.columns = columns;
		this.name = name;
	}
}
