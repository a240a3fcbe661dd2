package unnamed;

import java.util.Objects;

/** What the geometry of a slice of a panorama's sphere depends on: its place among the slices, their number and its segments (see SliceShape). */
final class SliceKey {

	final int horizontalIndex;
	final int verticalIndex;
	final int divisions;
	final int segments;

	SliceKey(int horizontalIndex, int verticalIndex, int divisions, int segments) {
		this.horizontalIndex = horizontalIndex;
		this.verticalIndex = verticalIndex;
		this.divisions = divisions;
		this.segments = segments;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SliceKey)) {
			return false;
		}
		SliceKey k = (SliceKey) o;
		return horizontalIndex == k.horizontalIndex && verticalIndex == k.verticalIndex && divisions == k.divisions && segments == k.segments;
	}

	@Override
	public int hashCode() {
		return Objects.hash(horizontalIndex, verticalIndex, divisions, segments);
	}
}
