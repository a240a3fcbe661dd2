package unnamed;

/**
 * Static holder of the program's counters; set in a normal run.
 */
public class CounterRegistry {

    private static Counter[] counters = new Counter[0];

    public static Counter[] getCounters() {
        return counters;
    }
}
