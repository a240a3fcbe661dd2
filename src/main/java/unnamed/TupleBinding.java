package unnamed;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector2d;
import org.jogamp.vecmath.Vector3d;

import net.miginfocom.swing.MigLayout;

/**
 * A binding of a tuple setting (a position, an angle triple, a displacement, a pair) to one field a
 * coordinate; the coordinates typed are written to the model as a tuple of the class it holds (a point
 * where it holds none).
 */
public class TupleBinding extends ValueBinding<Object> {

	private JTextField[] fields;

	public TupleBinding(CellSettingItem context) {
		super(context);
	}

	/**
	 * Two coordinates when the model holds a 2-D tuple or the policy is a 2-element kind, else
	 * three. A null model value falls back to the policy alone.
	 */
	private int size() {
		Object held = readModelValue();
		MeasureField type = getPolicy();
		return held instanceof Tuple2d || held instanceof Tuple2f || type == MeasureField.DISPLACEMENT2_LITERAL
				|| type == MeasureField.TUPLE2_LITERAL ? 2 : 3;
	}

	@Override
	protected JComponent createComponent() {
		int n = size();
		// One growing column per coordinate: for n = 2 the spec is "[grow,fill][grow,fill]".
		JPanel panel = new JPanel(new MigLayout("insets 0", "[grow,fill]".repeat(n), ""));
		fields = new JTextField[n];
		for (int i = 0; i < n; i++) {
			JTextField field = new JTextField(6);
			field.setHorizontalAlignment(JTextField.RIGHT);
			// Editability is set only here; applyValue changes the text, never this flag.
			field.setEditable(getState() == Access.ENABLED);
			// Enter and a permanent focus loss both refresh. A temporary loss, such as a window
			// switch, is ignored.
			field.addActionListener(e -> refresh());
			field.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!e.isTemporary()) {
						refresh();
					}
				}
			});
			listen(field);
			fields[i] = field;
			panel.add(field);
		}
		// The fields exist by now, so the model's value is written into them.
		acceptValue(readValue());
		return panel;
	}

	@Override
	protected void applyValue(Object value) {
		double[] values = coordinates(value);
		// Before createComponent there are no fields and nothing is written. A field beyond the
		// value's length is emptied.
		for (int i = 0; fields != null && i < fields.length; i++) {
			fields[i].setText(i < values.length ? CellSettingItem.formatValue(values[i]) : "");
		}
	}

	@Override
	protected Object readValue() {
		// A new Vector or Point built from the held coordinates. A model holding none gives zeros
		// of size().
		return tuple(coordinates(readModelValue()));
	}

	/** the coordinates of a tuple; zeros for something that is none */
	private double[] coordinates(Object held) {
		if (held instanceof Tuple3d) {
			Tuple3d t = (Tuple3d) held;
			return new double[] { t.x, t.y, t.z };
		}
		if (held instanceof Tuple3f) {
			Tuple3f t = (Tuple3f) held;
			return new double[] { t.x, t.y, t.z };
		}
		if (held instanceof Tuple2d) {
			Tuple2d t = (Tuple2d) held;
			return new double[] { t.x, t.y };
		}
		if (held instanceof Tuple2f) {
			Tuple2f t = (Tuple2f) held;
			return new double[] { t.x, t.y };
		}
		// Neither a 2-D nor a 3-D tuple: zeros, e.g. {0, 0} for a null model under a TUPLE2
		// policy.
		return new double[size()];
	}

	/** the tuple typed; the one held where a coordinate is no number */
	@Override
	public Object currentValue() {
		double[] values = coordinates(readModelValue());
		// Only as many coordinates as both the fields and the held tuple have; any others keep the
		// held value.
		for (int i = 0; fields != null && i < fields.length && i < values.length; i++) {
			Object n = CellSettingItem.parseValue(fields[i].getText(), 0.0);
			// One coordinate that is no number discards every typed coordinate and gives back the
			// held tuple.
			if (!(n instanceof Number)) {
				Toolkit.getDefaultToolkit().beep();
				return readValue();
			}
			values[i] = ((Number) n).doubleValue();
		}
		return tuple(values);
	}

	/** a tuple of the class the model holds */
	private Object tuple(double[] values) {
		Object held = readModelValue();
		if (values.length == 2) {
			// A Vector only where the model holds a Vector; a float tuple, a point or null becomes
			// a Point, e.g. a held Tuple3f yields a Point3d.
			return held instanceof Vector2d ? new Vector2d(values) : new Point2d(values);
		}
		return held instanceof Vector3d ? new Vector3d(values) : new Point3d(values);
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		// After the superclass's update, the fields show the model's value again.
		acceptValue(readValue());
	}
}
