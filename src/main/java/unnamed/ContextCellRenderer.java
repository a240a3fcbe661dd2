/*
 * Renders cells through the default text renderer and returns that same component, whether or not
 * a context map was given.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class ContextCellRenderer extends DefaultTableCellRenderer {

	private PropertyMap context = null;
	
	
	public ContextCellRenderer(PropertyMap context) {	
		super();
		this.context = context;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (context == null) {
			return result;
		}
		// The default renderer returns itself, which is a JLabel, so this cast holds.
		JLabel label = (JLabel) result;

		if (table.getModel().getValueAt(row, 0) instanceof TaskWorker task) {
		}

		return result;
	}

}
