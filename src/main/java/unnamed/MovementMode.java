package unnamed;

/**
 * How the camera of a walk view moves: flying freely, or walking at eye height above the ground.
 */
public enum MovementMode {
    FLY,
    WALK
}
