package unnamed;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;

/**
 * Reads a project's settings file (the program's settings file name, in the project's folder) into a
 * property map, with the origin it is read for; the map tells whether it was read ({@link #OK}) and,
 * where not, why ({@link #MESSAGE}).
 */
public final class ConfigLoader {
    /** Key of the flag: the settings were read. */
    public static final String OK = "ok";
    /** Key of the text that says why the settings were not read. */
    public static final String MESSAGE = "message";

    private ConfigLoader() {
    }

    public static PropertyMap load(Point3d origin, BaseFolder project) {
        PropertyMap config = new PropertyMap();
        // The origin goes in first, so it is in the map even when reading fails.
        if (origin != null) {
            config.put("origin.x", origin.x);
            config.put("origin.y", origin.y);
            config.put("origin.z", origin.z);
        }
        // Both a missing project and a project without a folder end here.
        Path dir = project != null ? project.getDirectory() : null;
        if (dir == null) {
            config.put(OK, Boolean.FALSE);
            config.put(MESSAGE, "The project has no folder");
            return config;
        }
        File file = dir.resolve(QualityFlags.configFileName).toFile();
        // A missing path and a path that is a directory are both reported as no settings file.
        if (!file.isFile()) {
            config.put(OK, Boolean.FALSE);
            config.put(MESSAGE, "No settings file " + file);
            return config;
        }
        try {
            SettingValueParser.parse(file, config);
            // OK is set only after the parse returns; MESSAGE is empty on success.
            config.put(OK, Boolean.TRUE);
            config.put(MESSAGE, "");
        } catch (UncheckedIOException e) {
            config.put(OK, Boolean.FALSE);
            config.put(MESSAGE, "Cannot read " + file + ": " + e.getCause().getMessage());
        }
        return config;
    }
}
