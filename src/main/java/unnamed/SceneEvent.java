package unnamed;

/**
 * An event of the scene that a canvas handler is told of: what happened (see ShapeTransformMode) to which
 * object, with its values.
 */
public class SceneEvent {

	/**
	 * The fields are fixed when the event is made; the map is the caller's own and is not copied.
	 */
	private final Object source;
	private final ShapeTransformMode kind;
	private final PropertyMap properties;

	public SceneEvent(Object source, ShapeTransformMode kind, PropertyMap properties) {
		this.source = source;
		this.kind = kind;
		this.properties = properties;
	}

	public Object getSource() {
		return source;
	}

	public ShapeTransformMode getKind() {
		return kind;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
