package unnamed;

/**
 * How the device's speed is set: by the user (the speed target), or smoothly following the temperature.
 */
public enum FanMode {
    MANUAL,
    SMOOTH
}
