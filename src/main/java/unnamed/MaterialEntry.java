package unnamed;

/**
 * A material a component may be made of, by its name (see {@link Component2#getMaterials()}).
 */
public class MaterialEntry {

	private final String name;

	/** A new material, not named yet (the user names it). */
	public MaterialEntry() {
		this("");
	}

	public MaterialEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
