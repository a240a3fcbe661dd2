package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A setting of a form that chooses columns: one check box for each column offered (a cell, shown by its
 * name); the cell of the accessor holds the list of the columns chosen, in the order they are offered.
 */
public class ColumnListItem extends CellSettingItem {

	/**
	 * Kept as a private copy, so later changes to the caller's list do not change the columns
	 * offered.
	 */
	private final List<Cell> columns;
	/**
	 * Filled only by createEditor, so refresh changes no box until the editor exists.
	 */
	private final Map<Cell, JCheckBox> boxes = new LinkedHashMap<>();

	public ColumnListItem(Messages label, Cell cell, Accessor accessor, List<Cell> columns, LayoutBuilder layout) {
		super(label, cell, accessor, layout);
		this.columns = columns == null ? new ArrayList<>() : new ArrayList<>(columns);
	}

	/** the columns offered */
	public List<Cell> getColumns() {
		return new ArrayList<>(columns);
	}

	/** the columns chosen: those of the list the cell holds that are offered */
	public List<Cell> getSelected() {
		// Follows the offered order, not the order of the cell's list; e.g. offered A, B, C with
		// the cell holding [C, A] gives [A, C].
		List<Cell> selected = new ArrayList<>();
		Object value = readValue();
		// A value that is not a collection, including null, reads as nothing chosen.
		if (value instanceof Collection) {
			for (Cell column : columns) {
				if (((Collection<?>) value).contains(column)) {
					selected.add(column);
				}
			}
		}
		return selected;
	}

	/** chooses the column or leaves it out; the new choice is written to the cell */
	public void setSelected(Cell column, boolean chosen) {
		// Rebuilt in the offered order from the current choice, so the cell never holds a column
		// that is not offered.
		List<Cell> current = getSelected();
		List<Cell> selected = new ArrayList<>();
		for (Cell c : columns) {
			// The column given is matched by identity; every other column keeps its current state.
			if (c == column ? chosen : current.contains(c)) {
				selected.add(c);
			}
		}
		commit(selected);
	}

	@Override
	protected boolean showsLabel() {
		return false;
	}

	@Override
	protected JComponent createEditor() {
		JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow, fill]", ""));
		panel.setOpaque(false);
		for (Cell column : columns) {
			JCheckBox box = new JCheckBox(column.getName());
			// A click writes the cell at once; the box itself is set again by refresh.
			box.addActionListener(e -> setSelected(column, box.isSelected()));
			boxes.put(column, box);
			panel.add(box);
		}
		return panel;
	}

	@Override
	public void refresh() {
		List<Cell> selected = getSelected();
		// Boxes are disabled unless access is ENABLED, yet they still show the choice.
		boolean enabled = getAccess() == Access.ENABLED;
		for (Map.Entry<Cell, JCheckBox> entry : boxes.entrySet()) {
			entry.getValue().setSelected(selected.contains(entry.getKey()));
			entry.getValue().setEnabled(enabled);
		}
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		// Hidden settings add no line; nothing chosen still adds "name: ".
		if (getAccess() == Access.HIDDEN) {
			return;
		}
		List<String> names = new ArrayList<>();
		for (Cell column : getSelected()) {
			names.add(column.getName());
		}
		lines.add(indent(depth) + getName() + ": " + String.join(", ", names));
	}
}
