package unnamed;

/**
 * The bounds a surface group was grown in (its owner region).
 */
public class Bounds {
}
