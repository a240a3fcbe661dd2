package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * One element of a settings form (a setting bound to a value, a button, a group of elements): its label,
 * the Swing component it shows (made on first use) and the lines that describe it.
 */
public abstract class SettingItem {

	protected final Messages label;

	private JComponent component;

	protected SettingItem(Messages label) {
		this.label = label;
	}

	public Messages getLabel() {
		return label;
	}

	/** the text of the label; "" where the element has none */
	public String getName() {
		if (label == null) {
			return "";
		}
		String text = label.toString();
		// A label whose text is null also reads as "".
		return text == null ? "" : text;
	}

	/** the component of the element, made on first use; null where the element shows none (it is hidden) */
	public JComponent getComponent() {
		// The component is made once. If createComponent gives null it is asked again on the next
		// call.
		if (component == null) {
			component = createComponent();
		}
		return component;
	}

	protected abstract JComponent createComponent();

	/** adds the lines that describe the element (its label and value) to the list, indented by the depth */
	public abstract void appendDescription(List<String> lines, int depth);

	protected static String indent(int depth) {
		// Two spaces per level, so depth 3 gives six spaces; a negative depth gives none.
		return "  ".repeat(Math.max(0, depth));
	}
}
