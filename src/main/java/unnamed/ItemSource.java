package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * the source of the items of a popup menu: gives the items for the object the menu is opened on.
 */
public interface ItemSource {

	/**
	 * @param context the object the menu is built for (the component or the retained object)
	 * @return the items of the menu, in their order
	 */
	Collection<MenuItem> items(Object context);

	/** a source that always gives the given items */
	static ItemSource of(MenuItem... items) {
		return of(items == null ? new ArrayList<MenuItem>() : Arrays.asList(items));
	}

	/** a source that always gives the given items */
	static ItemSource of(Collection<MenuItem> items) {
		final List<MenuItem> list = items == null ? new ArrayList<MenuItem>() : new ArrayList<MenuItem>(items);
		return new ItemSource() {
			@Override
			public Collection<MenuItem> items(Object context) {
				return list;
			}

			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				for (MenuItem item : list) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(item == null ? null : item.getText());
				}
				return "[" + sb + "]";
			}
		};
	}
}
