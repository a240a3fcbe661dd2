package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the item actions and views: the registered item sets, the options the
 * cleanup dialog remembers, the display flag of the scene view, the deviation threshold and
 * the default scan parameters.
 */
public class Checks {

    /** Deviations whose size is at or below this are not colored. */
    public static final double THRESHOLD = 0.01;

    public static final double DEFAULT_BASE_SCALE = 1.0;
    public static final double DEFAULT_MAX_SCALE = 4.0;
    public static final int DEFAULT_PASSES = 1;
    public static final boolean DEFAULT_RESAMPLE = false;
    public static final boolean DEFAULT_DENOISE = false;
    public static final int DEFAULT_KERNEL_SIZE = 3;
    public static final double DEFAULT_EDGE_SMOOTHING = 0.0;
    public static final int DEFAULT_MASK_SIZE = 3;
    public static final boolean DEFAULT_LIMIT_ITERATIONS = true;

    /** The registered item sets, each a PropertyMap naming its category and holding its ItemSet. */
    public static final List<PropertyMap> items = new ArrayList<PropertyMap>();

    /** The same registry, read by the apply action. */
    public static final List<PropertyMap> entries = items;

    /** Last choice of the remembered option of the cleanup dialog. */
    public static Boolean rememberedOption = Boolean.FALSE;

    /** Whether the cleanup replaces the items it removes. */
    public static boolean replace;

    public static boolean flag;

    /** True when the name is not null and not only white space. */
    public static boolean isValid(String name) {
        // Both "" and "   " are invalid.
        return name != null && !name.trim().isEmpty();
    }

    // ---- the scene view of detected items and its info panel

    /** The colour behind a scene view's item. */
    public static java.awt.Color viewBackground = new java.awt.Color(40, 40, 40);

    /** The colours of the deviations from an item's surface, -5 cm (blue) to +5 cm (red). */
    public static final ColorRamp colorMap = new ColorRamp(-0.05f, -0.03f, -0.01f, 0f, 0.01f, 0.03f, 0.05f);

    /** The references the info panel shows the tracks against, by name (see setReference). */
    private static final PropertyMap references = new PropertyMap();
    /**
     * Both directions of each link are stored, keyed by Descriptor's equals and hashCode.
     */
    private static final java.util.Map<Descriptor, Descriptor> links = new java.util.WeakHashMap<>();

    /** Sets the reference of the name: "value", "alternate", "raw", "extended", "suffix", "plain", "basic". */
    public static void setReference(String name, String value) {
        references.put(name, value);
    }

    private static String reference(String name) {
        Object v = references.get(name);
        // An unset name reads as null. Any value is shown through its toString.
        return v != null ? v.toString() : null;
    }

    public static String referenceValue() {
        return reference("value");
    }

    public static String alternateReference() {
        return reference("alternate");
    }

    public static String rawReference() {
        return reference("raw");
    }

    public static String extendedReference() {
        return reference("extended");
    }

    /** What follows a track's value in the panel: the suffix reference, empty when none is set. */
    public static String referenceSuffix() {
        String s = reference("suffix");
        return s != null ? s : "";
    }

    public static String plainReference() {
        return reference("plain");
    }

    public static String basicReference() {
        return reference("basic");
    }

    /** Whether the item has a track of the type. */
    public static boolean matches(String type, Descriptor item) {
        return item != null && item.hasTrack(type);
    }

    /** An orientation label as the panel shows it (in degrees where it is a number of radians). */
    public static String formatOrientation(String label) {
        if (label == null || label.isEmpty()) {
            return label;
        }
        try {
            // The label is trimmed before parsing; for example, "3.14159" is about 180 degrees. A
            // label that is not a number is returned unchanged.
            return CollectionUtil.formatNumber(Math.toDegrees(Double.parseDouble(label.trim())), 1) + "\u00b0";
        } catch (NumberFormatException e) {
            return label;
        }
    }

    /** A size label as the panel shows it (in the current length unit where it is a number of metres). */
    public static String formatSize(String label) {
        if (label == null || label.isEmpty()) {
            return label;
        }
        try {
            double metres = Double.parseDouble(label.trim());
            LengthUnit unit = LengthUnit.current();
            // A label that is not a number is returned as given, without a unit.
            return CollectionUtil.formatNumber(LengthUnit.convert(metres, unit, LengthUnit.METRE), 3) + " " + unit.getSymbol();
        } catch (NumberFormatException e) {
            return label;
        }
    }

    /** The display flag of an item in words. */
    public static String formatDisplayFlag(int flag) {
        // Only 0 is shown and only 1 is hidden; every other value, negatives included, reads as
        // ghosted.
        return flag == 0 ? Messages.get("shown") : flag == 1 ? Messages.get("hidden") : Messages.get("ghosted");
    }

    /** The item's kind and name. */
    public static String describeItem(Descriptor item) {
        // Trimming drops the space when the kind or the name is empty.
        return item == null ? "" : (item.getKind() + " " + item.getName()).trim();
    }

    /** Links the two items (each is the other's linked item). */
    public static void link(Descriptor a, Descriptor b) {
        // Stored both ways, so findLinked answers from either item.
        links.put(a, b);
        links.put(b, a);
    }

    /** The item linked to the item; null for none. */
    public static Descriptor findLinked(Descriptor item) {
        return item == null ? null : links.get(item);
    }

    /** The instance of the item: the item linked to it (see findLinked). */
    public static Descriptor findInstance(Descriptor item) {
        return findLinked(item);
    }

    /** The item and the one linked to it are no longer linked. */
    public static void unlink(Descriptor item) {
        // Removes both directions. An item with no link is left as it is.
        Descriptor other = links.remove(item);
        if (other != null) {
            links.remove(other);
        }
    }
}
