package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The renderer of the item list of an {@link ApplicationItemsDialog}: an item shows its title; the program's
 * current item is written in bold.
 */
class ItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// Accessor values show their title; any other value is shown as it is.
		final Object text = value instanceof Accessor ? ((Accessor) value).getTitle() : value;
		super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		// The raw value, not the title, is compared. The super call takes the font from the list
		// each time, so bold does not carry over to later rows.
		if (value != null && value.equals(Application.getApp().getCurrentFolder())) {
			setFont(getFont().deriveFont(Font.BOLD));
		}
		return this;
	}
}
