package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box of labels loaded from one text: the labels are the text's entries separated by commas,
 * each translated (see {@link Messages2}). The first label is selected once loaded; selecting an index
 * the box does not have yet (before loading) is left without effect.
 */
public class ItemComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	/** Takes the labels of the text in place of those the box had; the first is selected. */
	public void loadItems(String items) {
		removeAllItems();
		if (items == null) {
			return;
		}
		for (String item : items.split(",")) {
			String label = item.trim();
			if (!label.isEmpty()) {
				addItem(Messages2.translate(label));
			}
		}
		if (getItemCount() > 0) {
			setSelectedIndex(0);
		}
	}

	@Override
	public void setSelectedIndex(int index) {
		if (index < getItemCount()) {
			super.setSelectedIndex(index);
		}
	}

	/** The label selected; null when the box is empty. */
	public Object getSelectedValue() {
		return getSelectedItem();
	}
}
