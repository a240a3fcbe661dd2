package unnamed;

/**
 * Where an item's tracks come from: the detection that finds them, and how far it got.
 */
public class TrackSource {

	private final String name;
	private volatile DetectionStage stage = DetectionStage.DETECTION_STARTED;

	public TrackSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DetectionStage getStage() {
		return stage;
	}

	public void setStage(DetectionStage stage) {
		this.stage = stage;
	}
}
