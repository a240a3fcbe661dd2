package unnamed;

/**
 * The properties a sphere adds to those of every shape: its surface area and its volume.
 */
public enum SphereProperty implements Cell {
	AREA,
	VOLUME;

	@Override
	public String getName() {
		return name();
	}
}
