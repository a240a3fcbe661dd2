package unnamed;

import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * One search term on one column: a row passes when the text of its cell in the column matches the search
 * in the criterion's mode. The column is given by its model index, or by its name (identifier) where the
 * index is unknown.
 */
public class Criterion extends RowFilter<Object, Object> {

	private final String name;
	private final TableColumn column;
	private final String search;
	private final FilterMode mode;

	public Criterion(String name, TableColumn column, String search, FilterMode mode) {
		this.name = name;
		this.column = column;
		this.search = search == null ? "" : search;
		this.mode = mode == null ? FilterMode.STANDARD : mode;
	}

	/**
	 * the column of an option: a number is a model index, anything else a column name
	 */
	public static TableColumn parseIcon(String value) {
		String text = value == null ? "" : value.trim();
		TableColumn column;
		try {
			column = new TableColumn(Integer.parseInt(text));
		} catch (NumberFormatException e) {
			column = new TableColumn(-1);
		}
		column.setIdentifier(text);
		column.setHeaderValue(text);
		return column;
	}

	/**
	 * the match mode of an option, by its name (any case); the standard mode where the name is unknown
	 */
	public static FilterMode parseFocus(String value) {
		if (value != null) {
			for (FilterMode mode : FilterMode.values()) {
				if (mode.name().equalsIgnoreCase(value.trim())) {
					return mode;
				}
			}
		}
		return FilterMode.STANDARD;
	}

	/** the model index of the criterion's column in the given model, -1 where it has none */
	private int columnIndex(Object model) {
		if (column == null) {
			return -1;
		}
		if (column.getModelIndex() >= 0) {
			return column.getModelIndex();
		}
		if (model instanceof TableModel) {
			TableModel tm = (TableModel) model;
			Object id = column.getIdentifier();
			for (int i = 0; i < tm.getColumnCount(); i++) {
				if (tm.getColumnName(i).equalsIgnoreCase(String.valueOf(id))) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean include(Entry<? extends Object, ? extends Object> entry) {
		int index = columnIndex(entry.getModel());
		if (index < 0) {
			// without a column, any cell of the row may match
			for (int i = 0; i < entry.getValueCount(); i++) {
				if (matches(entry.getStringValue(i))) {
					return true;
				}
			}
			return false;
		}
		if (index >= entry.getValueCount()) {
			return false;
		}
		return matches(entry.getStringValue(index));
	}

	/** true where the text matches the search in the criterion's mode */
	public boolean matches(String text) {
		return mode.matches(text, search);
	}

	@Override
	public String toString() {
		return name + " " + mode + " '" + search + "'";
	}
}
