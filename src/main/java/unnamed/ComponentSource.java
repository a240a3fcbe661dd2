package unnamed;

/**
 * The component of the project the user works on: the shape of the current frame where it is a component.
 */
public final class ComponentSource {

	private ComponentSource() {
	}

	/** The component selected first; null where the current frame shows none. */
	public static GeometricComponent current() {
		Blueprint shown = Application.getBlueprint();
		// Null also where no blueprint is shown.
		return shown instanceof GeometricComponent ? (GeometricComponent) shown : null;
	}
}
