package unnamed;

/**
 * Static counter holder: one count, read under the names of its two readers.
 */
public class Counters {

    private static int count;

    public static int getSecondaryCount() {
        return count;
    }

    public static int getPrimaryCount() {
        return getSecondaryCount();
    }

    public static void setCount(int value) {
        count = value;
    }
}
