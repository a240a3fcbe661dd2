package unnamed;

/**
 * How a user works with shared files: a plain user shares them, a validator reviews what others
 * shared.
 */
public enum Mode {
    USER,
    /**
     * A user who reviews what others shared.
     */
    VALIDATION
}
