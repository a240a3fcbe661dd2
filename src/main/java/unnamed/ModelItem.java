package unnamed;

/**
 * An entry of a model's description (see {@link ModelRoot}): a named value, taken by a visitor.
 */
public class ModelItem {
	private final String name;
	private final Object value;

	public ModelItem(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void accept(ModelVisitor visitor) {
		visitor.visit(this);
	}
}
