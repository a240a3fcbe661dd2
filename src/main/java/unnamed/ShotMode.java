package unnamed;

/** How a shot's camera is run: along the timeline, or by the camera sequencer (shot after shot). */
public enum ShotMode {
    Timeline,
    Sequenceur_Camera
}
