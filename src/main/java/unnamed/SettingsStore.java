package unnamed;

/**
 * Settings of the shape searches and fits.
 */
public class SettingsStore {
	/** How much an exclusion zone around a found shape is larger than the shape (0.2 = 20 %). */
	public static double textureScale = 0.2;

	/** The least distance (metres) counted as more than none, where it is divided by. */
	public static double tinyEpsilon = 1e-9;

	/** Edge of the cells a surface is grown in (metres). */
	public static double ratioLimit = 0.4;

	/** How far the points of a cell may lie from the cell's fitted plane (metres). */
	public static double deltaRadiusStep = 0.001;

	/** How far from the surface's plane (along its normal) points are searched for a cell (metres). */
	public static double axisTolerance = 0.04;

	/** How the cells of a grown surface are meshed: 0 none, 1 one quad a cell, 2 the quad split along its lower diagonal. */
	public static short textureMode = 2;

	/** Whether a fit is accepted by its distance alone (without the angle check). */
	public static boolean acceptFitDist = false;

	/** Detail of outlines: the simplification tolerance is the cell edge divided by 2 to this power. */
	public static int levelOfDetail = 2;

	/**
	 * Obfuscator leftovers: opaque flags the callers test. defaultsAllowed is off; skipDefaults is on, the value
	 * under which its callers take their plain path (QualityFlags: a found settings file is not also reported
	 * missing, a kept render and view mode are taken; ColorPalette: the bounds are checked before the first entry).
	 */
	private static boolean defaultsAllowed;
	private static boolean skipDefaults = true;

	public static boolean isDefaultsAllowed() {
		return defaultsAllowed;
	}

	public static boolean isSkipDefaults() {
		return skipDefaults;
	}
}
