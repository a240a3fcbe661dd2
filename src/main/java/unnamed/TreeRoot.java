package unnamed;

/** The root of a check box tree (see NodeTreeTableModel): it has no name of its own. */
public class TreeRoot implements NamedPropertySource {

	@Override
	public Object getProperty(String key, String... args) {
		// Every property is empty, whatever the key or arguments.
		return "";
	}

	@Override
	public String toString() {
		// Empty, so the root shows no label.
		return "";
	}
}
