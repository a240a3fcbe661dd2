package unnamed;

import java.awt.Dimension;

import javax.swing.JTable;

/**
 * Sizes and insets of the panels that a setting's slider or table is laid out in, and the filling of an
 * entry table (see FormBuilder#fillEntryTable).
 */
public final class SliderUtil {

	/** the size of a setting's slider or table panel */
	public static final Dimension DEFAULT_SIZE = new Dimension(280, 120);

	public static final int TOP_INSET = 4;

	public static final int LEFT_INSET = 8;

	private SliderUtil() {
	}

	/** fills the table with the entries of the container: one row an entry, numbered, with its title */
	public static void fillTableFromEntries(EntryContainer container, JTable table) {
		FormBuilder.fillEntryTable(container, table);
	}
}
