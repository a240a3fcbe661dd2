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
}
