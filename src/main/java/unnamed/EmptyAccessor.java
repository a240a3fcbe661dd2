package unnamed;

/**
 * An accessor that holds no value: what a form shows where it has nothing to show (see
 * AbstractItemProvider#emptyItem). It is named by its name, or by its class without one.
 */
public class EmptyAccessor implements Accessor {

	private final String name;

	public EmptyAccessor(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name != null ? name : Accessor.super.getName();
	}
}
