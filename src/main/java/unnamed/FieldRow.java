package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * A row of a form that switches a setting on (checkBox) and, with its second switch (subCheckBox), gives
 * it three values (field1..field3).
 */
public class FieldRow {

	public String name;
	public JCheckBox checkBox;
	public JCheckBox subCheckBox;
	public JTextField field1;
	public JTextField field2;
	public JTextField field3;
}
