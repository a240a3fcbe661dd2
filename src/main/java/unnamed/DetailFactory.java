package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Makes the detail panel of something whose values are read through cells (an {@link Accessor}): its
 * title, then one row for each cell: the cell's name and a field with its value. A field of a cell the
 * accessor offers for editing writes the value typed back (on Enter or when it loses the focus), as the
 * kind of the value before (a number stays a number); other fields are read-only.
 */
public class DetailFactory {

	public static JComponent create(final Accessor accessor) {
		final JPanel panel = new JPanel(new MigLayout("wrap 2", "[right][grow,fill]", ""));
		if (accessor == null) {
			return panel;
		}
		final JLabel title = new JLabel(accessor.getTitle());
		title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD));
		panel.add(title, "span 2, left");
		accessor.cells().forEach(cell -> {
			final Object value = accessor.get(cell);
			final JTextField field = new JTextField(value == null ? "" : String.valueOf(value), 20);
			final Access access = accessor.getStatus(cell, value);
			field.setEditable(access == Access.ENABLED);
			field.setEnabled(access != Access.DISABLED);
			if (field.isEditable()) {
				final Runnable commit = () -> {
					final Object old = accessor.get(cell);
					final Object typed = parse(field.getText(), old);
					if (typed != null && !typed.equals(old) && !accessor.set(cell, typed, true)) {
						field.setText(old == null ? "" : String.valueOf(old));
					}
				};
				field.addActionListener(e -> commit.run());
				field.addFocusListener(new FocusAdapter() {
					@Override
					public void focusLost(final FocusEvent e) {
						commit.run();
					}
				});
			}
			panel.add(new JLabel(Messages2.translate(cell.getName())));
			panel.add(field);
		});
		return panel;
	}

	/** The text as a value of the kind of the old one; null where it does not read as one. */
	static Object parse(final String text, final Object old) {
		final String s = text.trim();
		try {
			if (old instanceof Integer) {
				return Integer.valueOf(s);
			}
			if (old instanceof Long) {
				return Long.valueOf(s);
			}
			if (old instanceof Float) {
				return Float.valueOf(s);
			}
			if (old instanceof Double) {
				return Double.valueOf(s);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		if (old instanceof Boolean) {
			return Boolean.valueOf(s);
		}
		return s;
	}
	/** The form of the settings ShapeSettingsTab is made for (the fit settings); else the detail panel (see create). */
	public static JComponent createComponent(final Accessor accessor) {
		if (ShapeSettingsTab.contentType.isInstance(accessor)) {
			return new ShapeSettingsTab().buildComponent(accessor);
		}
		return create(accessor);
	}
}
