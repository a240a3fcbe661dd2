/*
 * Renders a cell whose value is an ItemDataKind as a centred icon with no text, using the item's
 * name as the tooltip. Like DefaultTableCellRenderer, it returns itself as the component, so the
 * icon and tooltip set here stay on it until the next cell overwrites them.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DataItemCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	final PageTable model;
	
	/**
	 * Built once in the static block by XORing each char of a literal with 79 ^ a mask that cycles
	 * through seven values by position; it prefixes error log lines.
	 */
	private static final String logPrefix;

	static {
		char[] chars = ")\032<ueo\032\031\023=l*oR\017[6z~z\032\003\0177v0;".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 52;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 84;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 117;
				break;
			}
			chars[index] ^= 79 ^ mask;
			index++;
		} while (index < chars.length);
		logPrefix = new String(chars).intern();
	}
	
	DataItemCellRenderer(PageTable model) {
		super();
		this.model = model;
	}

	
	@Override
	public 	Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		try {
			String name = "";
			String description = "";
			String iconPath= "";
			name = ((ItemDataKind)value).getName();
			iconPath = ((ItemDataKind)value).getIconPath();
			 
			setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			setToolTipText(name);
			
			setIcon(IconLoader.loadScaledIcon(iconPath, 20));
			setHorizontalAlignment(JLabel.CENTER );
	
		} catch (Exception e) {
			Log.logger.error(logPrefix + e.toString());
		}
		// Passing an empty string keeps the text blank, while the superclass still applies the
		// selection colours and the focus state.
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column) ;
		return this;
	}

}
