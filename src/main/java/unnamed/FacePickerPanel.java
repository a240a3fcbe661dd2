package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Picks the face of a session: its components are offered in a chooser, and Apply makes the one chosen the
 * face (the primary component) of the session, through the editor of the panel's session.
 */
public class FacePickerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final Session session;
	final ItemChooser itemChooser;
	private Session target;

	public FacePickerPanel(Session session) {
		super(new MigLayout("insets 5", "[][grow, fill][]", ""));
		this.session = session;
		this.itemChooser = new ItemChooser();
		JButton apply = new JButton(Messages.get("Apply"));
		apply.addActionListener(new ActionDispatchListener(this));
		add(new JLabel(Messages.get("Face")));
		add(itemChooser);
		add(apply);
		setTarget(session);
	}

	/** the session whose face is picked: its components are offered, its face chosen */
	public void setTarget(Session target) {
		this.target = target;
		List<ItemEntry> entries = new ArrayList<>();
		if (target != null) {
			target.forEachComponent(entries::add);
		}
		itemChooser.setEntries(entries);
		if (target != null && target.primary() != null) {
			itemChooser.setSelectedItem(target.primary());
		}
	}

	static Session selectionTarget(FacePickerPanel panel) {
		return panel.target;
	}

	/** the chooser of an entry, shown by its name */
	static class ItemChooser extends JComboBox<ItemEntry> {
		private static final long serialVersionUID = 1L;

		ItemChooser() {
			setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
					return super.getListCellRendererComponent(list, value instanceof ItemEntry ? ((ItemEntry) value).getName() : value,
							index, selected, focus);
				}
			});
		}

		void setEntries(List<? extends ItemEntry> entries) {
			removeAllItems();
			for (ItemEntry entry : entries) {
				addItem(entry);
			}
		}

		ItemEntry getSelected() {
			return (ItemEntry) getSelectedItem();
		}
	}
}
