package unnamed;

/**
 * A result that becomes an item of the project: it keeps properties of its own and makes the
 * component that stands for it.
 */
public abstract class Attribute {

	/**
	 * The map is final and public: callers set properties on it directly, and a "name" set there
	 * shows in getName.
	 */
	public final PropertyMap properties = new PropertyMap();

	/**
	 * The component that stands for the result, in the folder.
	 *
	 * @param open   whether a chain stays open (without its closing point)
	 * @param finish whether the component's bounds are computed now
	 */
	public abstract GeometricComponent toItem(EventBus bus, BaseFolder folder, boolean open, boolean finish);

	/** The attribute's name: its property "name" ("" without one). */
	public String getName() {
		return properties.getString("name", "");
	}
}
