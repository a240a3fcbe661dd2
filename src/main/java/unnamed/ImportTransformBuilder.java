package unnamed;

import java.nio.file.Path;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

/**
 * Builds the transform a file is imported with: the length unit's scale and the coordinate template's
 * own scale and origin (its parameters "scale", "x", "y", "z"), then the offset chosen for the import.
 */
public final class ImportTransformBuilder {

    private ImportTransformBuilder() {
    }

    /**
     * The import transform of the file of the format: points in the file's unit (scale: metres a unit)
     * are scaled to metres and by the template's scale, then moved by the template's origin.
     */
    public static Transform3D buildThumbnail(GroupEntry format, Path file, ListItem template, double scale,
            SiteCoordinateSystem converter) {
        Transform3D t = new Transform3D();
        double templateScale = 1.0;
        Vector3d origin = new Vector3d();
        if (template != null) {
            templateScale = number(template, "scale", 1.0);
            origin.set(number(template, "x", 0.0), number(template, "y", 0.0), number(template, "z", 0.0));
        }
        // One uniform factor. A file in millimetres (0.001 metres a unit) with template scale 2
        // gives 0.002 per unit.
        t.setScale(scale * templateScale);
        // The origin is added after scaling, so it is not itself scaled.
        t.setTranslation(origin);
        return t;
    }

    /** Moves the transform's result by the offset (none for null). */
    public static void addOrigin(Transform3D t, Vector3d offset) {
        if (offset == null) {
            return;
        }
        Vector3d translation = new Vector3d();
        // Only the translation is read and replaced; rotation and scale stay as they were.
        t.get(translation);
        translation.add(offset);
        t.setTranslation(translation);
    }

    private static double number(ListItem template, String key, double fallback) {
        Object value = template.getValues().get(key);
        // A missing key falls back silently; only an unreadable value is logged.
        if (value == null) {
            return fallback;
        }
        try {
            // The value is read as text and trimmed, so a stored number and " 2.5 " both parse.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            Log.logger.warn("The template " + template.getName() + " has no number for " + key + ": " + value);
            return fallback;
        }
    }
}
