package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A group of the elements of a settings form, laid out in a panel (by its layout, else one element a row;
 * a group of kind 2 puts its elements in pairs, two a row). A group with a title shows it as a header that
 * folds the group in and out; the state may be shared (withExpandState), so that the forms built again
 * keep it. Missing (null) elements are left out.
 */
public class GroupSettingItem extends SettingItem {

	private final int kind;
	private final LayoutBuilder layout;
	private final SettingItem[] items;
	/**
	 * Starts folded out, so a group given no state opens. withExpandState replaces this object, so
	 * it must be called before createComponent for the header to use the shared state.
	 */
	private AtomicBoolean expanded = new AtomicBoolean(true);

	public GroupSettingItem(Messages title, SettingItem[] items) {
		this(title, 0, null, items);
	}

	public GroupSettingItem(Messages title, List<SettingItem> items) {
		this(title, 0, null, items.toArray(new SettingItem[items.size()]));
	}

	public GroupSettingItem(Messages title, int kind, SettingItem[] items) {
		this(title, kind, null, items);
	}

	public GroupSettingItem(Messages title, int kind, LayoutBuilder layout, SettingItem... items) {
		super(title);
		this.kind = kind;
		this.layout = layout;
		// A null array becomes an empty one, so getItems and the loops need no check.
		this.items = items == null ? new SettingItem[0] : items;
	}

	/** shares the state (folded out or in) of the group; gives the group */
	public GroupSettingItem withExpandState(AtomicBoolean state) {
		if (state != null) {
			this.expanded = state;
		}
		return this;
	}

	/** the same as withExpandState */
	public GroupSettingItem withState(AtomicBoolean state) {
		return withExpandState(state);
	}

	public boolean isExpanded() {
		return expanded.get();
	}

	public int getKind() {
		return kind;
	}

	/** the elements of the group, the missing ones left out */
	public List<SettingItem> getItems() {
		// Arrays.asList is fixed in size, so removeIf needs the copy. Each call gives a new list;
		// changing it leaves the group as it is.
		List<SettingItem> list = new ArrayList<>(Arrays.asList(items));
		list.removeIf(item -> item == null);
		return list;
	}

	@Override
	protected JComponent createComponent() {
		JPanel content = new JPanel(layout != null ? layout.build() : defaultLayout());
		content.setOpaque(false);
		for (SettingItem item : getItems()) {
			JComponent component = item.getComponent();
			if (component != null) {
				content.add(component);
			}
		}
		// A group without a name gets no header and cannot be folded; its content always shows.
		if (getName().isEmpty()) {
			return content;
		}
		JPanel group = new JPanel(new BorderLayout());
		group.setOpaque(false);
		JToggleButton header = new JToggleButton(getName(), expanded.get());
		header.setHorizontalAlignment(SwingConstants.LEADING);
		header.setBorderPainted(false);
		header.setContentAreaFilled(false);
		header.setFocusPainted(false);
		header.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		// The arrow in front of the name marks the state: ▾ folded out, ▸ folded in.
		header.setText(headerText(expanded.get()));
		header.addActionListener(e -> {
			// A toggle button flips its selection before the action runs, so the selection is
			// already the new state.
			boolean open = header.isSelected();
			expanded.set(open);
			header.setText(headerText(open));
			content.setVisible(open);
			// Hiding the content changes the group's size, so the layout must be done again.
			group.revalidate();
			group.repaint();
		});
		// Visibility starts from the shared state, so a form built again opens as the last one was
		// left.
		content.setVisible(expanded.get());
		group.add(header, BorderLayout.NORTH);
		group.add(content, BorderLayout.CENTER);
		return group;
	}

	private String headerText(boolean open) {
		return (open ? "\u25be " : "\u25b8 ") + getName();
	}

	private MigLayout defaultLayout() {
		// Only kind 2 gives two columns; every other kind gives one. Used only where no layout is
		// given.
		if (kind == 2) {
			return new MigLayout("insets 0, wrap 2, fillx", "[grow, fill][grow, fill]", "");
		}
		return new MigLayout("insets 0, wrap 1, fillx", "[grow, fill]", "");
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		int inner = depth;
		// Only a named group adds a line and a level of indent. An unnamed group's elements stay
		// at its own depth.
		if (!getName().isEmpty()) {
			lines.add(indent(depth) + getName() + ":");
			inner++;
		}
		for (SettingItem item : getItems()) {
			item.appendDescription(lines, inner);
		}
	}
}
