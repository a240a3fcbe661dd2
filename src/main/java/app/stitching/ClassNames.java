package app.stitching;

/** The feature detectors frames can be matched with. */
public enum ClassNames {
    SIFT,
    ORB
}
