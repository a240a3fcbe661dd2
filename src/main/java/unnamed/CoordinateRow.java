package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Matrix4d;

/**
 * A row of a form that shows a position (the translation of a matrix): its label, the name of the point,
 * the fields of x, y and z and, where the row checks the fields against the matrix, the labels that show
 * the differences.
 */
public class CoordinateRow {

	public JLabel label;
	public String name;
	public boolean showDiff;
	public Matrix4d value;
	public JTextField field1;
	public JTextField field2;
	public JTextField field3;
	public JLabel diffLabel1;
	public JLabel diffLabel2;
	public JLabel diffLabel3;

	/** The fields and labels under their axis names (set by build). */
	public JTextField xField;
	public JTextField yField;
	public JTextField zField;
	public JLabel xLabel;
	public JLabel yLabel;
	public JLabel zLabel;

	/** Finishes the row: its fields and labels are reached by their axis names. */
	public void build() {
		xField = field1;
		yField = field2;
		zField = field3;
		xLabel = diffLabel1;
		yLabel = diffLabel2;
		zLabel = diffLabel3;
	}

	public void setEditable(boolean editable) {
		for (JTextField f : new JTextField[] { field1, field2, field3 }) {
			if (f != null) {
				f.setEditable(editable);
			}
		}
	}

	public void setEnabled(boolean enabled) {
		for (javax.swing.JComponent c : new javax.swing.JComponent[] { label, field1, field2, field3, diffLabel1, diffLabel2, diffLabel3 }) {
			if (c != null) {
				c.setEnabled(enabled);
			}
		}
	}

	/** The other row shows its differences to this one: each change of a field here updates them. */
	public void linkTo(final CoordinateRow other) {
		final JTextField[] mine = { field1, field2, field3 };
		final JTextField[] theirs = { other.field1, other.field2, other.field3 };
		final JLabel[] labels = { other.diffLabel1, other.diffLabel2, other.diffLabel3 };
		for (int i = 0; i < 3; i++) {
			final int axis = i;
			javax.swing.event.DocumentListener update = new javax.swing.event.DocumentListener() {
				@Override
				public void insertUpdate(javax.swing.event.DocumentEvent e) {
					show();
				}

				@Override
				public void removeUpdate(javax.swing.event.DocumentEvent e) {
					show();
				}

				@Override
				public void changedUpdate(javax.swing.event.DocumentEvent e) {
					show();
				}

				private void show() {
					if (labels[axis] == null || mine[axis] == null || theirs[axis] == null) {
						return;
					}
					try {
						double d = Double.parseDouble(theirs[axis].getText()) - Double.parseDouble(mine[axis].getText());
						labels[axis].setText(other.name + (d >= 0 ? " +" : " ") + FormUtil.round(d));
					} catch (NumberFormatException e) {
						labels[axis].setText(other.name);
					}
				}
			};
			if (mine[axis] != null) {
				mine[axis].getDocument().addDocumentListener(update);
			}
			if (theirs[axis] != null) {
				theirs[axis].getDocument().addDocumentListener(update);
			}
		}
	}
}
