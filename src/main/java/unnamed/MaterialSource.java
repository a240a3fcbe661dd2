package unnamed;

/** Where a material comes from: the component's file, or the user (in the materials table). */
public enum MaterialSource {
	FILE,
	/**
	 * USER_DEFINED is what every new MaterialEntry starts with.
	 */
	USER_DEFINED
}
