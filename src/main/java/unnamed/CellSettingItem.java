package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * A setting of a form: the value of a cell of an accessor, shown under its label with an editor that
 * fits the value (a check box for a switch, a choice for an enumeration, a field for a number or a measure
 * (see {@link BoundField}), a text field else). What is edited is written back to the accessor; the
 * editor follows the changes the accessor tells its observers of, and how the accessor offers the cell
 * (enabled, disabled, read-only, hidden).
 */
@SuppressWarnings("deprecation")
public class CellSettingItem extends SettingItem {

	protected final Cell cell;
	protected final Accessor accessor;
	protected final LayoutBuilder layout;

	private JComponent editor;
	private BoundField field;
	private boolean updating;

	/**
	 * Accessors may notify from any thread. Swing components are touched only on the event thread,
	 * so the refresh is posted there otherwise.
	 */
	private final Observer observer = (o, arg) -> {
		if (SwingUtilities.isEventDispatchThread()) {
			refresh();
		} else {
			SwingUtilities.invokeLater(this::refresh);
		}
	};

	public CellSettingItem(Messages label, Cell cell, Accessor accessor) {
		this(label, cell, accessor, null);
	}

	public CellSettingItem(Messages label, Cell cell, Accessor accessor, LayoutBuilder layout) {
		super(label);
		this.cell = cell;
		this.accessor = accessor;
		this.layout = layout;
	}

	public Cell getCell() {
		return cell;
	}

	public Accessor getAccessor() {
		return accessor;
	}

	public LayoutBuilder getLayout() {
		return layout;
	}

	/** the value of the cell in the accessor (through the property's getter for a {@link PropertyRef}) */
	public Object readValue() {
		// Without an accessor or a cell there is no value; the editors then show null.
		if (accessor == null || cell == null) {
			return null;
		}
		if (cell instanceof PropertyRef) {
			return ((PropertyRef) cell).read(accessor);
		}
		return accessor.getValue(cell);
	}

	/** writes the value to the cell of the accessor; false where it was not taken */
	public boolean writeValue(Object value) {
		if (accessor == null || cell == null) {
			return false;
		}
		if (cell instanceof PropertyRef) {
			return ((PropertyRef) cell).write(accessor, value);
		}
		return accessor.setValue(cell, value, true);
	}

	/** the kind of value the setting holds: the property's type, else the kind that fits the value held */
	public MeasureField getType() {
		if (cell instanceof Property) {
			return ((Property) cell).getType();
		}
		// A PropertyRef without a type falls back to the kind of the value it holds.
		if (cell instanceof PropertyRef && ((PropertyRef) cell).getType() != null) {
			return ((PropertyRef) cell).getType();
		}
		return MeasureField.of(readValue());
	}

	/** the same as getType: what the bindings of the setting take (see MeasureField#accepts) */
	public MeasureField getConfig() {
		return getType();
	}

	/** what the setting is about, shown as the tooltip of its editor: the property's description; null without one */
	public Messages getDescription() {
		return cell instanceof Property ? ((Property) cell).asDescription() : null;
	}

	/** how the accessor offers the cell */
	public Access getAccess() {
		if (accessor == null || cell == null) {
			return Access.READ_ONLY;
		}
		if (cell instanceof PropertyRef) {
			return ((PropertyRef) cell).getAccess(accessor);
		}
		Access access = accessor.getStatus(cell, readValue());
		// A null status from the accessor counts as enabled.
		return access == null ? Access.ENABLED : access;
	}

	/** the editor of the value, made with the component */
	public JComponent getEditor() {
		// getComponent builds the editor on first use. The editor stays null for a hidden setting,
		// since no component is made.
		getComponent();
		return editor;
	}

	@Override
	protected JComponent createComponent() {
		// A hidden cell gets no component and no editor, and no observer is registered.
		if (getAccess() == Access.HIDDEN) {
			return null;
		}
		// The editor is made before the label, so the label can point to it with setLabelFor.
		editor = createEditor();
		// Default layout: no insets, the label at its natural width, the editor column growing to
		// fill.
		JPanel panel = new JPanel(layout != null ? layout.build() : new MigLayout("insets 0", "[][grow,fill]", ""));
		panel.setOpaque(false);
		if (showsLabel()) {
			JLabel text = new JLabel(getName());
			text.setLabelFor(editor);
			panel.add(text);
		}
		panel.add(editor);
		if (accessor != null && cell != null) {
			// The observer is registered only once the editor exists. The refresh below then shows
			// the current value and access.
			accessor.addObserver(cell, observer);
		}
		refresh();
		return panel;
	}

	/** whether the label is shown before the editor: where it has a text */
	protected boolean showsLabel() {
		return !getName().isEmpty();
	}

	/** the editor that fits the value */
	protected JComponent createEditor() {
		Object value = readValue();
		if (value instanceof Boolean) {
			JCheckBox box = new JCheckBox();
			box.addActionListener(e -> commit(box.isSelected()));
			return box;
		}
		if (value instanceof Enum) {
			Object[] constants = ((Enum<?>) value).getDeclaringClass().getEnumConstants();
			JComboBox<Object> combo = new JComboBox<>(constants);
			combo.addActionListener(e -> commit(combo.getSelectedItem()));
			return combo;
		}
		if (value instanceof Number) {
			// A plain setting borrows a MeasureSettingItem over the same cell, accessor and layout
			// to host the field.
			MeasureSettingItem host = this instanceof MeasureSettingItem ? (MeasureSettingItem) this : new MeasureSettingItem(label, cell, accessor, layout);
			return createField(host);
		}
		JTextField text = new JTextField(12);
		text.addActionListener(e -> commit(text.getText()));
		text.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				// A temporary focus loss, such as to a popup, does not commit.
				if (!e.isTemporary()) {
					commit(text.getText());
				}
			}
		});
		return text;
	}

	/** the field of a number or a measure, bound through the host */
	protected JComponent createField(MeasureSettingItem host) {
		field = new BoundField(host);
		return field.getComponent();
	}

	/** shows the value of the accessor in the editor, editable as the accessor offers it */
	public void refresh() {
		if (editor == null) {
			return;
		}
		// Setting a check box or combo selection fires its action listener, which calls commit.
		// The flag makes those calls return without writing.
		updating = true;
		try {
			if (field != null) {
				field.showValue();
			} else {
				Object value = readValue();
				if (editor instanceof JCheckBox) {
					((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
				} else if (editor instanceof JComboBox) {
					((JComboBox<?>) editor).setSelectedItem(value);
				} else if (editor instanceof JTextField) {
					((JTextField) editor).setText(value == null ? "" : value.toString());
				}
			}
			UiHelper.setEditState(editor, getAccess());
		} finally {
			updating = false;
		}
	}

	/** writes an edited value back to the accessor, then shows what the accessor holds */
	protected void commit(Object value) {
		if (updating) {
			return;
		}
		// Writes only when the setting is enabled and the value differs. A refused write is
		// logged. The refresh then shows what the accessor holds, so the editor drops the refused
		// value.
		if (getAccess() == Access.ENABLED && !CollectionUtil.equal(value, readValue()) && !writeValue(value)) {
			Log.logger.warn("Setting " + getName() + " (" + cell + ") did not take " + value);
		}
		refresh();
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		// Hidden settings are left out of the description.
		if (getAccess() == Access.HIDDEN) {
			return;
		}
		lines.add(indent(depth) + getName() + ": " + formatValue(readValue()));
	}

	/** a value as the form shows it: a number with up to six decimals, a measure with its unit */
	public static String formatValue(Object value) {
		if (value instanceof Measure) {
			Measure<?> measure = (Measure<?>) value;
			String symbol = measure.getSymbol();
			String number = DataType.format(measure.doubleValue(), 6, 0, locale());
			// A measure without a unit symbol shows only its number.
			return symbol.isEmpty() ? number : number + " " + symbol;
		}
		if (value instanceof Double || value instanceof Float) {
			return DataType.format((Number) value, 6, 0, locale());
		}
		return value == null ? "" : value.toString();
	}

	/**
	 * the text as a value of the kind of the current one: a measure in the current measure's unit, a number
	 * of the current number's class; null where the text is no number
	 */
	public static Object parseValue(String text, Object current) {
		String s = text == null ? "" : text.trim();
		if (!(current instanceof Number)) {
			// A non-number current value takes the trimmed text as is; null text becomes an empty
			// string.
			return s;
		}
		ParsePosition position = new ParsePosition(0);
		Number number = NumberFormat.getNumberInstance(locale()).parse(s, position);
		// Parsing stops at the first character it cannot read, and only an empty start counts as
		// failure. In an English locale, "1,234.5" gives 1234.5, "12abc" gives 12, and "abc" gives
		// null.
		if (number == null || position.getIndex() == 0) {
			return null;
		}
		if (current instanceof Measure) {
			// The number is taken as being in the current measure's unit.
			return new Measure<Object>(((Measure<?>) current).getUnit(), number.doubleValue());
		}
		if (current instanceof Integer) {
			// Narrowing truncates: "2.7" for an Integer setting gives 2.
			return number.intValue();
		}
		if (current instanceof Long) {
			return number.longValue();
		}
		if (current instanceof Short) {
			return number.shortValue();
		}
		if (current instanceof Float) {
			return number.floatValue();
		}
		// Any other Number class gets a Double.
		return number.doubleValue();
	}

	private static Locale locale() {
		// The same format locale is used for formatting and parsing, so a shown value parses back.
		return Locale.getDefault(Locale.Category.FORMAT);
	}
}
