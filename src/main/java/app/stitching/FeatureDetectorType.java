package app.stitching;

/** The feature detectors frames can be matched with. */
public enum FeatureDetectorType {
    /**
     * ORB uses the Hamming matcher, SIFT the plain brute-force one.
     */
    SIFT,
    ORB
}
