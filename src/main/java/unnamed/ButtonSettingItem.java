package unnamed;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * A setting of a form shown as a button, built by its {@link ButtonFactory}: a button runs the factory's
 * action; a toggle button (or check box) also shows the switch the cell holds and writes its new state
 * back. The label is shown before a button that shows no text of its own.
 */
public class ButtonSettingItem extends CellSettingItem {

	private final ButtonFactory<?> factory;
	private AbstractButton button;

	public ButtonSettingItem(Messages label, Cell cell, Accessor accessor, ButtonFactory<?> factory, LayoutBuilder layout) {
		super(label, cell, accessor, layout);
		this.factory = factory;
	}

	public ButtonFactory<?> getFactory() {
		return factory;
	}

	/** the button, made with the component */
	public AbstractButton getButton() {
		getComponent();
		return button;
	}

	@Override
	public Access getAccess() {
		// The factory's own access wins when it hides, disables or makes the button read-only;
		// otherwise the cell decides.
		Access own = factory == null ? null : factory.g;
		if (own == Access.HIDDEN || own == Access.DISABLED || own == Access.READ_ONLY) {
			return own;
		}
		// A button bound to no cell has no value to limit it, so it is enabled.
		if (accessor == null || cell == null) {
			return Access.ENABLED;
		}
		return super.getAccess();
	}

	@Override
	protected boolean showsLabel() {
		// A button that shows its own text needs no label before it.
		return super.showsLabel() && (factory == null || !factory.showText);
	}

	@Override
	protected JComponent createEditor() {
		button = factory.createButton();
		// Only toggle buttons write their state back; a plain button only runs what the factory
		// gave it.
		if (button instanceof JToggleButton) {
			button.addActionListener(e -> commit(button.isSelected()));
		}
		return button;
	}

	@Override
	public void refresh() {
		// Before the editor is made there is nothing to refresh.
		if (button == null) {
			return;
		}
		if (button instanceof JToggleButton) {
			Object value = readValue();
			// A value that is not a Boolean leaves the selection as it is.
			if (value instanceof Boolean) {
				button.setSelected((Boolean) value);
			}
		}
		button.setEnabled(getAccess() == Access.ENABLED);
	}

	@Override
	protected void commit(Object value) {
		// Without an accessor and a cell there is nowhere to write, so the new state is dropped.
		if (accessor != null && cell != null) {
			super.commit(value);
		}
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		if (getAccess() == Access.HIDDEN) {
			return;
		}
		// A button without text of its own is listed by the setting's name.
		String text = factory == null || factory.text == null ? "" : factory.text.toString();
		if (text.isEmpty()) {
			text = getName();
		}
		String line = indent(depth) + "[" + text + "]";
		// The factory's type also marks a toggle, so its state is listed even before the button
		// has been made.
		if (button instanceof JToggleButton || factory != null && factory.type != null
				&& JToggleButton.class.isAssignableFrom(factory.type)) {
			line += " " + formatValue(readValue());
		}
		lines.add(line);
	}
}
