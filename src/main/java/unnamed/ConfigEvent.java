package unnamed;

/** A change of the configuration of the entries a tree shows: the event's values (the container under "container"). */
public class ConfigEvent {

	private final PropertyHolder source;

	public ConfigEvent(PropertyHolder source) {
		this.source = source;
	}

	/** The values of the event. */
	public PropertyHolder getSource() {
		return source;
	}
}
