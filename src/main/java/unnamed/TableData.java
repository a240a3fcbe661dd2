package unnamed;

/**
 * The value a table binding shows: the table is filled from the entries of the bound container (see
 * TableBinding), so the value only marks the setting as one of rows.
 */
public class TableData {
}
