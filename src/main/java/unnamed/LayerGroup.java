package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Named layers that group the components an export writes (each layer a group of the file).
 */
public class LayerGroup {

	/** The group this one lies in (null for a top group). */
	public final LayerGroup parent;

	/**
	 * This field is public and not final, so it can be replaced or set to null; firstLayer copes
	 * with null.
	 */
	public List<Layer> layers = new ArrayList<Layer>();

	public LayerGroup(LayerGroup parent) {
		this.parent = parent;
	}

	/** The first layer, made (unnamed) when the group has none. */
	public Layer firstLayer() {
		if (layers == null) {
			layers = new ArrayList<Layer>();
		}
		if (layers.isEmpty()) {
			// An unnamed layer is added, so the result is never null and later calls give the same
			// layer.
			layers.add(new Layer(""));
		}
		return layers.get(0);
	}

	/** One layer of a group: a name and its components. */
	public static class Layer {

		public final String name;

		public final List<GeometricComponent> items = new ArrayList<GeometricComponent>();

		public Layer(String name) {
			// A null name is kept as empty.
			this.name = name == null ? "" : name;
		}
	}
}
