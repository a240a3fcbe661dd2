package unnamed;

/**
 * Static holder of the registry's values of the run.
 */
public class Registry {

    private static int[] values;

    public static int[] getValues() {
        return values;
    }
}
