package unnamed;

/**
 * The options of the program's tools (the measuring options, the transform steps...), by name.
 */
public class OptionsStore {

	private final PropertyMap values = new PropertyMap();

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}
}
