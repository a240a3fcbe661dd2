package unnamed;

/**
 * What produced a pick (Picked's owner): a pixel of the picture, the octree of the scans, or an item
 * of the scene.
 */
public final class HitMode {

	public static final Owner PIXEL_SELECT = mode("PIXEL_SELECT");
	public static final Owner OCTREE_CONTEXT = mode("OCTREE_CONTEXT");
	public static final Owner ITEM = mode("ITEM");

	private HitMode() {
	}

	private static Owner mode(String name) {
		return new Owner(name, name, null, null, 0L, 0L, true) {
			@Override
			public String toString() {
				return name;
			}
		};
	}
}
