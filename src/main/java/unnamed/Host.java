package unnamed;

/**
 * The environment a plant project is imported into, as the host of its elements.
 */
public class Host extends Environment {
}
