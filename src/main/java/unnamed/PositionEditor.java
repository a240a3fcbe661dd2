package unnamed;

import java.awt.FlowLayout;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * The editor of a point of three coordinates (a key position): an optional label, one field for each of
 * x, y and z and, when asked for, the symbol of the unit. Positions and displacements are shown in the
 * program's length unit (they are kept in metres). Access decides whether it is shown, editable, disabled
 * or read-only; the listener, when given, hears of each point the user enters.
 */
public class PositionEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	private final MeasureField type;
	private final Consumer<Point3d> listener;
	private final JTextField[] fields = new JTextField[3];
	private final Point3d position = new Point3d();

	public PositionEditor(Messages label, boolean showUnit, MeasureField type, Access access, Consumer<Point3d> listener) {
		super(new FlowLayout(FlowLayout.LEADING, 2, 0));
		this.type = type;
		this.listener = listener;
		String text = label == null ? "" : label.toString();
		if (!text.isEmpty()) {
			add(new JLabel(text));
		}
		for (int i = 0; i < fields.length; i++) {
			JTextField field = new JTextField(9);
			field.setHorizontalAlignment(JTextField.RIGHT);
			// Enter and leaving the field both commit, so a value typed and then tabbed away from
			// is still taken.
			field.addActionListener(e -> commit());
			field.addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent e) {
					commit();
				}
			});
			fields[i] = field;
			add(field);
		}
		if (showUnit && isLength()) {
			add(new JLabel(LengthUnit.current().getSymbol()));
		}
		// A null access counts as ENABLED. DISABLED greys the fields out; READ_ONLY keeps them
		// enabled but not editable.
		Access shown = access == null ? Access.ENABLED : access;
		setVisible(shown != Access.HIDDEN);
		for (JTextField field : fields) {
			field.setEnabled(shown != Access.DISABLED);
			field.setEditable(shown == Access.ENABLED);
		}
		display(position);
	}

	/** Shows the point (in metres for positions and displacements). */
	public void setKeyPosition(Tuple3d point) {
		position.set(point);
		display(position);
	}

	/** The point shown (in metres for positions and displacements). */
	public Point3d getKeyPosition() {
		// A copy: changing it does not change the editor's point.
		return new Point3d(position);
	}

	/** Whether the values are lengths (positions, displacements), shown in the program's unit. */
	private boolean isLength() {
		// This goes by the prefix of the constant's name, so a constant renamed away from these
		// prefixes loses the unit conversion.
		return type != null && (type.name().startsWith("POSITION") || type.name().startsWith("DISPLACEMENT"));
	}

	private double factor() {
		return isLength() ? LengthUnit.current().getFactor() : 1.0;
	}

	private void display(Point3d p) {
		double f = factor();
		// The stored metres are divided by the unit's factor and shown with three decimals and a
		// dot in every locale. For example, 1.5 with a factor of 0.001 shows as "1500.000".
		fields[0].setText(String.format(Locale.ROOT, "%.3f", p.x / f));
		fields[1].setText(String.format(Locale.ROOT, "%.3f", p.y / f));
		fields[2].setText(String.format(Locale.ROOT, "%.3f", p.z / f));
	}

	/** Reads the fields; a point that differs from the shown one is kept and told to the listener. */
	private void commit() {
		double f = factor();
		Point3d entered;
		try {
			entered = new Point3d(
					SettingValueParser.parseNumber(fields[0].getText()).doubleValue() * f,
					SettingValueParser.parseNumber(fields[1].getText()).doubleValue() * f,
					SettingValueParser.parseNumber(fields[2].getText()).doubleValue() * f);
		} catch (NumberFormatException e) {
			// If any one field does not parse, all three entries are dropped and the kept point is
			// shown again.
			display(position);
			return;
		}
		// Only a change of more than 1e-9 in some coordinate is kept. The listener gets a copy, so
		// it cannot alter the kept point.
		if (entered.epsilonEquals(position, 1e-9)) {
			return;
		}
		position.set(entered);
		if (listener != null) {
			listener.accept(new Point3d(position));
		}
	}
}
