package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * A setting of a form whose value is shown as text in the control its spec describes (a field or an area,
 * editable as the spec and the accessor offer it), with where given a button beside it that sets another
 * cell of the same accessor (see ButtonSettingItem).
 */
public class ValueItem extends CellSettingItem {

	private final Cell buttonCell;
	private final TextControlSpec spec;
	private final ButtonFactory<?> button;
	private JTextComponent text;

	public ValueItem(Messages label, Cell cell, Cell buttonCell, Accessor accessor, LayoutBuilder layout, TextControlSpec spec,
			ButtonFactory<?> button) {
		super(label, cell, accessor, layout);
		this.buttonCell = buttonCell;
		this.spec = spec;
		this.button = button;
	}

	public ValueItem(Messages label, Cell cell, Accessor accessor, TextControlSpec spec, LayoutBuilder layout) {
		this(label, cell, null, accessor, layout, spec, null);
	}

	@Override
	public Access getAccess() {
		// The spec can only restrict: HIDDEN, DISABLED or READ_ONLY wins, while ENABLED or no spec
		// defers to the accessor's access.
		Access own = spec == null ? null : spec.access;
		if (own == Access.HIDDEN || own == Access.DISABLED || own == Access.READ_ONLY) {
			return own;
		}
		return super.getAccess();
	}

	@Override
	protected JComponent createEditor() {
		text = createText();
		if (spec != null) {
			spec.configureEditor(text);
		}
		// Only a single-line field commits on Enter; an area commits on a permanent focus loss.
		if (text instanceof JTextField) {
			((JTextField) text).addActionListener(e -> commit(text.getText()));
		}
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					commit(text.getText());
				}
			}
		});
		// Without both a button and its cell, the bare text control is the editor.
		if (button == null || buttonCell == null) {
			return text;
		}
		JPanel panel = new JPanel(new MigLayout("insets 0", "[grow,fill][]", ""));
		panel.setOpaque(false);
		panel.add(text);
		panel.add(new ButtonSettingItem(Messages.NONE, buttonCell, accessor, button, null).getComponent());
		return panel;
	}

	private JTextComponent createText() {
		if (spec != null && spec.type != null) {
			try {
				// Needs an accessible no-argument constructor; on failure a 12-column field is
				// used.
				return spec.type.getDeclaredConstructor().newInstance();
			} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
				Log.logger.warn("Cannot make a " + spec.type.getSimpleName() + ": " + e);
			}
		}
		return new JTextField(12);
	}

	@Override
	public void refresh() {
		if (text == null) {
			return;
		}
		Object value = readValue();
		String shown = formatValue(value);
		// Unchanged text is not set again, since setText replaces the document and fires its
		// events.
		if (!shown.equals(text.getText())) {
			text.setText(shown);
		}
		text.setEditable(getAccess() == Access.ENABLED);
	}

	@Override
	protected void commit(Object value) {
		// Text equal to the shown value does not commit. Edits are dropped unless access is
		// ENABLED, and the value must be the control's String.
		if (text != null && getAccess() == Access.ENABLED && !formatValue(readValue()).equals(value)) {
			super.commit(parseValue((String) value, readValue()));
		}
	}
}
