package unnamed;

/**
 * Where a canvas handler sends what the user did to the picked shape (see AbstractCanvasHandler):
 * the kind of action with its values.
 */
public interface EventHost {

	/** What a picked shape supports unless it says otherwise: every kind of action. */
	ShapeTransformMode[] DEFAULT_ATTRIBUTES = ShapeTransformMode.values();

	/**
	 * Called with the kind of action done on the picked shape and the values that go with it.
	 */
	void dispatch(ShapeTransformMode event, PropertyMap properties);
}
