package unnamed;

/**
 * The program's view of the machine it runs on: its memory.
 */
public class Core {

    private static final Core instance = new Core();

    public static Core getInstance() {
        return instance;
    }

    /** The machine as it is now. */
    public Machine getEnvironment() {
        return new Machine();
    }

    /** The machine the program runs on. */
    public static class Machine {

        /** The memory of the program's Java machine now. */
        public MemoryInfo getMemoryInfo() {
            java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
            return new MemoryInfo(runtime.maxMemory(), runtime.totalMemory() - runtime.freeMemory());
        }
    }

    /** How much memory the program may use and how much it uses, in bytes. */
    public static class MemoryInfo {
        private final long max;
        private final long used;

        MemoryInfo(long max, long used) {
            this.max = max;
            this.used = used;
        }

        /** "512 MB of 2048 MB used". */
        public String describe() {
            return (used >> 20) + " MB of " + (max >> 20) + " MB used";
        }
    }
}
