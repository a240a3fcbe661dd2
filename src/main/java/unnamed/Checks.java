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
        return name != null && !name.trim().isEmpty();
    }
}
