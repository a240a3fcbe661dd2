package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a read-only tree table shows (see ReadOnlyTreeTable): the columns of its rows and the values of
 * its rows, of which it gives a copy (a snapshot) each time the table is reloaded.
 */
public class TreeTableRows {

	private final String[] columns;

	private final List<NodeValue> items = new ArrayList<NodeValue>();

	public TreeTableRows(String... columns) {
		this.columns = columns;
	}

	public String[] getColumns() {
		// A copy, so a caller changing the array leaves the table's columns as they are.
		return columns.clone();
	}

	/**
	 * Synchronized like snapshot, so a reload never sees the list halfway through a change.
	 */
	public synchronized void add(NodeValue item) {
		items.add(item);
	}

	public synchronized void remove(NodeValue item) {
		items.remove(item);
	}

	/** A copy of the rows; with all, the ones that cannot be used now (see NodeValue.isAvailable) too. */
	public synchronized List<NodeValue> snapshot(boolean all) {
		// A new list each time, so the table can go over it without holding the lock.
		List<NodeValue> copy = new ArrayList<NodeValue>();
		for (NodeValue item : items) {
			if (all || item.isAvailable()) {
				copy.add(item);
			}
		}
		return copy;
	}
}
