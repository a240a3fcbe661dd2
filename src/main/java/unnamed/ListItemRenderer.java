package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a list item (a coordinate template, a profile) in a list or combo box by its name.
 */
public class ListItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
		Object shown = value instanceof ListItem ? ((ListItem) value).getName() : value;
		return super.getListCellRendererComponent(list, shown, index, selected, focused);
	}
}
