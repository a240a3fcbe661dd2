package unnamed;

/**
 * A flag of the program's environment (see {@link Environment#getFlags()}).
 */
public class EnvironmentFlag {
}
