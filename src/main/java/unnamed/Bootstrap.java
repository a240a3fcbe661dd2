package unnamed;

/** What a tool started on its own (without the program's start) readies first: the native library. */
public final class Bootstrap {

    /**
     * Not instantiable: the class only offers init.
     */
    private Bootstrap() {
    }

    /** Loads the native library (OpenCV); false, logged, where it cannot be loaded. */
    public static boolean init() {
        return common.NativeLibraryLoader.instance.load();
    }
}
