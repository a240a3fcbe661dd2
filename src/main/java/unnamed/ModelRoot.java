package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a model the project holds: its entries, which a model node takes as its
 * properties when it is set up (see {@link ModelNode#configure}).
 */
public class ModelRoot {
	private final List<ModelItem> items = new ArrayList<ModelItem>();

	public ModelRoot(List<ModelItem> items) {
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public List<ModelItem> getItems() {
		return items;
	}
}
