package unnamed;

/**
 * A sample found by a search of a spatial index: its position in the index's list and its distance
 * from the point searched from.
 */
public class NearestSample {

	private final int index;
	private final Candidate sample;
	private final double distance;

	/**
	 * Immutable. The distance is stored as given and is not checked against the sample's position
	 * or the index.
	 */
	public NearestSample(int index, Candidate sample, double distance) {
		this.index = index;
		this.sample = sample;
		this.distance = distance;
	}

	public int getIndex() {
		return index;
	}

	public Candidate getSample() {
		return sample;
	}

	public double getDistance() {
		return distance;
	}
}
