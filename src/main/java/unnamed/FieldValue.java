package unnamed;

/**
 * The values of a row of switches and numbers (see {@link FieldRow}): its name, whether it is on, whether
 * its values are given, and the three values.
 */
public class FieldValue {

	public String name;
	public boolean checked;
	public boolean subChecked;
	/**
	 * value1..value3 are the row's three numbers in order; subChecked says whether they are given.
	 */
	public float value1;
	public float value2;
	public float value3;

	/** takes the values of a row */
	public void configure(String name, boolean checked, boolean subChecked, float value1, float value2, float value3) {
		this.name = name;
		this.checked = checked;
		this.subChecked = subChecked;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
	}
}
