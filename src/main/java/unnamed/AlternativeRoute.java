package unnamed;

/**
 * A fitted path or model that can stand in for another: its length and its fitted values.
 */
public interface AlternativeRoute {

    /** Length of the path. */
    double getLength();

    /** The fitted values (parameters) of the model. */
    double[] getValues();
}
