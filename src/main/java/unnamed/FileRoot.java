package unnamed;

/**
 * A root the file resolver resolves against; none are set in a normal run.
 */
public class FileRoot {
}
