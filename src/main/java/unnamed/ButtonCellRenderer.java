/*
 * Renders a cell as a button that the owning result panel maps to the cell's column, or as the
 * default text cell when there is no such button. The button map is read from the owner each time
 * a cell is painted, so a change to the map shows on the next repaint.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ButtonCellRenderer extends DefaultTableCellRenderer {

	final ResultTablePanel owner;

	public ButtonCellRenderer(ResultTablePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (owner.buttonsByColumn == null) {
			return result;
		}
		// The map is keyed by boxed view column index, and the stored value is cast to JButton.
		JButton b = (JButton) owner.buttonsByColumn.get(Integer.valueOf(column));

		if (b == null) {
			return result;
		}

		// A new BorderLayout panel wraps the button so that it fills the whole cell.
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(Color.BLUE);
		p.add(b);
		return p;
	}
}
