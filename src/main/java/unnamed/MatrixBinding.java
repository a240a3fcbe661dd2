package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

import net.miginfocom.swing.MigLayout;

/**
 * A binding of a matrix setting (3 x 3 or 4 x 4) to a grid of fields, one an element; the matrix typed is
 * written to the model (an element that is no number keeps its value).
 */
public class MatrixBinding extends ValueBinding<Object> {

	private JTextField[] fields;

	public MatrixBinding(CellSettingItem context) {
		super(context);
	}

	private int size() {
		// MATRIX3 gives a 3 x 3 grid; every other policy is treated as 4 x 4.
		return getPolicy() == MeasureField.MATRIX3 ? 3 : 4;
	}

	@Override
	protected JComponent createComponent() {
		int n = size();
		// With "wrap n" each row holds n fields, so fields[] runs row by row, in the same order as
		// elements().
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap " + n, "[grow,fill]".repeat(n), ""));
		fields = new JTextField[n * n];
		for (int i = 0; i < fields.length; i++) {
			JTextField field = new JTextField(5);
			field.setHorizontalAlignment(JTextField.RIGHT);
			// Editability is set only here, from the state when the grid is built.
			field.setEditable(getState() == Access.ENABLED);
			field.addActionListener(e -> refresh());
			field.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// A temporary focus loss, such as another window taking focus, does not commit
					// the text; only a permanent one does.
					if (!e.isTemporary()) {
						refresh();
					}
				}
			});
			fields[i] = field;
			panel.add(field);
		}
		listen(panel);
		// The fields must exist before this call, because applyValue writes into them.
		acceptValue(readValue());
		return panel;
	}

	/** the elements of a matrix, row by row; the identity's for something that is no matrix */
	private double[] elements(Object matrix) {
		int n = size();
		double[] e = new double[n * n];
		for (int r = 0; r < n; r++) {
			for (int c = 0; c < n; c++) {
				// Starts as the identity's element, which stays where the object is none of the
				// four matrix classes.
				double v = r == c ? 1 : 0;
				if (matrix instanceof Matrix3d) {
					v = ((Matrix3d) matrix).getElement(r, c);
				} else if (matrix instanceof Matrix3f) {
					v = ((Matrix3f) matrix).getElement(r, c);
				} else if (matrix instanceof Matrix4d) {
					v = ((Matrix4d) matrix).getElement(r, c);
				} else if (matrix instanceof Matrix4f) {
					v = ((Matrix4f) matrix).getElement(r, c);
				}
				// Row-major: in a 4 x 4 grid, row 1 column 2 is e[6]. A 4 x 4 matrix under a 3 x 3
				// policy gives its upper-left block.
				e[r * n + c] = v;
			}
		}
		return e;
	}

	@Override
	protected void applyValue(Object matrix) {
		double[] e = elements(matrix);
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(CellSettingItem.formatValue(e[i]));
		}
	}

	@Override
	protected Object readValue() {
		return readModelValue();
	}

	/** the matrix typed, of the class the model holds (double precision where it holds none) */
	@Override
	public Object currentValue() {
		Object held = readModelValue();
		double[] e = elements(held);
		// Before the grid is built, fields is null and the held elements come back unchanged.
		for (int i = 0; fields != null && i < fields.length; i++) {
			// An element whose text is not a Number keeps the value the model holds.
			Object n = CellSettingItem.parseValue(fields[i].getText(), 0.0);
			if (n instanceof Number) {
				e[i] = ((Number) n).doubleValue();
			}
		}
		if (size() == 3) {
			Matrix3d m = new Matrix3d(e);
			// Returns single precision only where the model held a Matrix3f.
			return held instanceof Matrix3f ? new Matrix3f(m) : m;
		}
		Matrix4d m = new Matrix4d(e);
		return held instanceof Matrix4f ? new Matrix4f(m) : m;
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		// Refills the fields from the model each time the tooltip is updated.
		acceptValue(readValue());
	}
}
