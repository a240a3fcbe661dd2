package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A binding of a list of vertices to a table, one row a vertex (x, y, z): a coordinate edited in the table
 * writes the list of vertices again to the model.
 */
public class VertexTableBinding extends ValueBinding<List<Point3d>> {

	private DefaultTableModel model;

	public VertexTableBinding(CellSettingItem context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		model = new DefaultTableModel(new Object[] { "x", "y", "z" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Cells are editable only while the setting is ENABLED.
				return getState() == Access.ENABLED;
			}
		};
		JTable table = new JTable(model);
		model.addTableModelListener(e -> {
			// Only cell edits refresh; the row removals and inserts of applyValue fire DELETE and
			// INSERT events, and nothing refreshes while isBusy reports true.
			if (e.getType() == TableModelEvent.UPDATE && !isBusy()) {
				refresh();
			}
		});
		listen(table);
		// The table is filled before the component is returned; model must already exist here.
		acceptValue(readValue());
		return new JScrollPane(table);
	}

	@Override
	protected void applyValue(List<Point3d> vertices) {
		// Rows are rebuilt from scratch on every value.
		model.setRowCount(0);
		for (Point3d p : vertices) {
			model.addRow(new Object[] { CellSettingItem.formatValue(p.x), CellSettingItem.formatValue(p.y),
					CellSettingItem.formatValue(p.z) });
		}
	}

	@Override
	protected List<Point3d> readValue() {
		List<Point3d> vertices = new ArrayList<>();
		Object held = readModelValue();
		// A held value that is no collection gives an empty list; elements of neither tuple kind
		// are skipped, so later rows shift up.
		if (held instanceof Collection) {
			for (Object o : (Collection<?>) held) {
				if (o instanceof Tuple3d) {
					vertices.add(new Point3d((Tuple3d) o));
				} else if (o instanceof Tuple3f) {
					vertices.add(new Point3d((Tuple3f) o));
				}
			}
		}
		return vertices;
	}

	/** the vertices of the table; a coordinate that is no number keeps the vertex's value */
	@Override
	public List<Point3d> currentValue() {
		List<Point3d> held = readValue();
		List<Point3d> vertices = new ArrayList<>();
		for (int r = 0; r < model.getRowCount(); r++) {
			// A row beyond the held list starts from the origin; a cell that is no number keeps
			// that starting coordinate. With (1, 2, 3) held and "abc" in x, the row reads (1, 2,
			// 3).
			Point3d old = r < held.size() ? held.get(r) : new Point3d();
			double[] xyz = { old.x, old.y, old.z };
			for (int c = 0; c < 3; c++) {
				// String.valueOf turns a null cell into the text "null".
				Object n = CellSettingItem.parseValue(String.valueOf(model.getValueAt(r, c)), 0.0);
				if (n instanceof Number) {
					xyz[c] = ((Number) n).doubleValue();
				}
			}
			vertices.add(new Point3d(xyz));
		}
		return vertices;
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		acceptValue(readValue());
	}
}
