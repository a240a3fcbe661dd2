package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The coordinate systems the program knows, by name.
 */
public class ConverterRegistry {

    private static final List<SiteCoordinateSystem> converters = new ArrayList<>();

    private ConverterRegistry() {
    }

    /**
     * The known system of the converter's name; with register, the converter is added when no system
     * of its name is known. Null when none is known (and none was added).
     */
    public static synchronized SiteCoordinateSystem find(SiteCoordinateSystem converter, boolean register) {
        if (converter == null) {
            return null;
        }
        for (SiteCoordinateSystem known : converters) {
            // A match is the same object or the same name; a known system without a name matches
            // only itself, so the first system registered under a name is kept.
            if (known == converter || (known.getName() != null && known.getName().equals(converter.getName()))) {
                return known;
            }
        }
        if (register) {
            converters.add(converter);
            return converter;
        }
        return null;
    }
}
