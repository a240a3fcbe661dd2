package unnamed;

/**
 * Whether the points of the scans take part in picking (see PointCloudNode).
 */
public final class Intersector {

	private static boolean enabled;

	private Intersector() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		Intersector.enabled = enabled;
	}
}
