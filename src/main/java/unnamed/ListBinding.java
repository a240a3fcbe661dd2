package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A binding that shows the items of a list setting, one a row; the list is edited where it is made.
 */
public class ListBinding<T> extends ValueBinding<List<T>> {

	private final DefaultListModel<T> model = new DefaultListModel<>();

	public ListBinding(CellSettingItem context) {
		super(context);
	}

	@Override
	protected JComponent createComponent() {
		JList<T> list = new JList<>(model);
		list.setVisibleRowCount(5);
		listen(list);
		// The list is filled from the setting before the component is returned.
		acceptValue(readValue());
		return new JScrollPane(list);
	}

	@Override
	protected void applyValue(List<T> items) {
		// The list is cleared first, so a null value shows as an empty list.
		model.clear();
		if (items != null) {
			items.forEach(model::addElement);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<T> readValue() {
		Object held = readModelValue();
		// Anything that is not a collection reads as an empty list. The result is always a new
		// list.
		return held instanceof Collection ? new ArrayList<>((Collection<T>) held) : new ArrayList<>();
	}

	@Override
	public List<T> currentValue() {
		List<T> items = new ArrayList<>();
		for (int i = 0; i < model.size(); i++) {
			// The value is what the list shows now, copied into a new list.
			items.add(model.get(i));
		}
		return items;
	}

	@Deprecated
	@Override
	protected void updateTooltip(UpdateEvent evt) {
		super.updateTooltip(evt);
		acceptValue(readValue());
	}
}
