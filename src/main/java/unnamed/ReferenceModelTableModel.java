package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The models a model viewer offers (reference models of the project), as the rows of its table: their
 * name, title and file; the model chosen is told to the listeners attached (see ModelListener).
 */
public class ReferenceModelTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	private static final String[] COLUMNS = { "Name", "Title", "File" };

	private final List<ModelNode> models = new ArrayList<>();
	/**
	 * Copy-on-write lets a listener attach or detach while the others are being told, without a
	 * ConcurrentModificationException.
	 */
	private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

	/** Attaches the listener (a model listener is told of the models chosen). */
	public void attach(Object listener) {
		// Objects that are not a ModelListener are ignored, and a listener already attached is not
		// added twice.
		if (listener instanceof ModelListener && !listeners.contains(listener)) {
			listeners.add((ModelListener) listener);
		}
	}

	public void detach(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Adding tells only the table, not the model listeners.
	 */
	public void add(ModelNode model) {
		models.add(model);
		fireTableRowsInserted(models.size() - 1, models.size() - 1);
	}

	public void remove(ModelNode model) {
		// Removing a model that is not in the table does nothing and tells no listener.
		int row = models.indexOf(model);
		if (row >= 0) {
			models.remove(row);
			fireTableRowsDeleted(row, row);
			for (ModelListener l : listeners) {
				l.onModelRemoved(new ModelEvent(this, model));
			}
		}
	}

	public ModelNode getModel(int row) {
		return models.get(row);
	}

	/** Tells the listeners that the model was chosen. */
	public void select(ModelNode model) {
		// The model is not checked against the table's rows.
		for (ModelListener l : listeners) {
			l.onModelSelected(new ModelEvent(this, model));
		}
	}

	/** The names of the table's columns. */
	public static String[] columnNames() {
		// A copy, so callers cannot change the titles the table shows.
		return COLUMNS.clone();
	}

	@Override
	public int getRowCount() {
		return models.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		ModelNode m = models.get(row);
		switch (column) {
		case 0:
			return m.getName();
		case 1:
			return m.getTitle();
		// Any column past the second shows the file path.
		default:
			return m.getFilePath();
		}
	}
}
