package unnamed;

/**
 * A node of the program's configuration trees (elements hang under their parent node), and the
 * number of times a failed step is tried again (a setting QualityFlags reads and writes).
 */
public class Config3 {
    /** How often a failed step is tried again. */
    public static int retryCount = 3;
}
