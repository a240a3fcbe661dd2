/*
 * Keeps one static int counter that any caller can read or overwrite.
 */
package unnamed;

/**
 * Static counter holder.
 */
public class Stats {

    /**
     * Zero until first set.
     */
    private static int counter;

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }
}
