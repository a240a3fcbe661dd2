/*
 * Renders a cell holding a file path as a new label that shows only the base name, with the full
 * path kept as its tooltip.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.io.FilenameUtils;

public class BaseNameCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	
	@Override
	public 	Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {

		JLabel l = new JLabel ();
		// getBaseName drops both the directory and the extension, so a value such as
		// dir/report.txt shows as report.
		l.setText(FilenameUtils.getBaseName(((String)value)));
		l.setToolTipText(((String)value));
	


		return l;
			
	}
	
}
