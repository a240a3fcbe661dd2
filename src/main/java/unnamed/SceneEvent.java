package unnamed;

/**
 * An event of the scene that a canvas handler is told of: what happened (see EventSupport) to which
 * object, with its values.
 */
public class SceneEvent {

	private final Object source;
	private final EventSupport kind;
	private final PropertyMap properties;

	public SceneEvent(Object source, EventSupport kind, PropertyMap properties) {
		this.source = source;
		this.kind = kind;
		this.properties = properties;
	}

	public Object getSource() {
		return source;
	}

	public EventSupport getKind() {
		return kind;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
