package unnamed;

/** The values of the six option rows of an entry's placement (see ObjectPlacementDialog). */
public class RowValues {

	public final FieldValue valueA = new FieldValue();
	public final FieldValue valueB = new FieldValue();
	public final FieldValue valueC = new FieldValue();
	public final FieldValue valueD = new FieldValue();
	public final FieldValue valueE = new FieldValue();
	public final FieldValue valueF = new FieldValue();
}
