package unnamed;

/**
 * How the program's start ended. The launcher ends the process with the ordinal of the result
 * as its exit code, so SUCCESS (0) comes first.
 */
public enum ParseResult {
    SUCCESS,
    FAILED,
    USER_ABORT,
    LICENCE_REJECTED,
    NOTALLOAWED_BYADMIN,
    NO_PROJECT,
    PROJECT_SECURITY,
    DUPLICATE_PROJECT;
}
