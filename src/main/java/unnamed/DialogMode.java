package unnamed;

/**
 * What a position dialog is opened for: placing an item freely, or the transform of an import or
 * an export. {@link #b()} is the dialogs' run marker: set (not null) in a normal run.
 */
public enum DialogMode {
    FREE,
    IMPORT,
    EXPORT;

    private static String marker = "";

    public static String b() {
        return marker;
    }

    public static void b(String value) {
        marker = value;
    }
}
