package unnamed;

/**
 * Whether the points of the scans take part in picking (see PointCloudNode).
 */
public final class PointPickingSwitch {

	/**
	 * Starts false, so points are not picked until this is set.
	 */
	private static boolean enabled;

	private PointPickingSwitch() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		PointPickingSwitch.enabled = enabled;
	}
}
