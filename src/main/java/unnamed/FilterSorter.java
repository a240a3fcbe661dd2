package unnamed;

import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Orders the extension filters of a file dialog by their description, the filters for all files
 * ("*.*" or "*") last.
 */
public final class FilterSorter {

    private FilterSorter() {
    }

    public static void sort(List<ExtensionFilter> filters) {
        if (filters == null) {
            return;
        }
        filters.sort(Comparator.comparing(FilterSorter::isAllFiles)
                .thenComparing(f -> f.getDescription(), String.CASE_INSENSITIVE_ORDER));
    }

    private static boolean isAllFiles(ExtensionFilter filter) {
        return filter.getExtensions().contains("*.*") || filter.getExtensions().contains("*");
    }
}
