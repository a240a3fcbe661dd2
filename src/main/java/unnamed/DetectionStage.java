package unnamed;

/**
 * Where the detection of an item's tracks is (see TrackSource).
 */
public enum DetectionStage {
	DETECTION_STARTED,
	DETECTION_FINISHED,
	DETECTION_FAILED
}
