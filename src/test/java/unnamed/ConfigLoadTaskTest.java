package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigLoadTaskTest {

    @Test
    void projectSettingsAreLoadedInTheBackground(@TempDir Path dir) throws Exception {
        // Both "=" and ":" are read as separators.
        Files.writeString(dir.resolve(QualityFlags.configFileName), "limitA=12.5\nunits: feet\n");
        BaseFolder project = new BaseFolder(null, "site", dir) { };
        ConfigLoadTask task = new ConfigLoadTask(null, new Point3d(1, 2, 3), project);
        PropertyMap weights = new PropertyMap();
        weights.put("load", 1f);
        task.setWeights(weights);
        task.setKey("load");
        task.execute();
        // get blocks until the background work is done and rethrows any failure.
        task.get();
        PropertyMap config = task.getConfig2();
        assertTrue(config.getBoolean(ConfigLoader.OK, false));
        assertEquals("12.5", config.getString("limitA", null));
        assertEquals("feet", config.getString("units", null));
        // The point given to the task comes back as the origin; its y is 2.
        assertEquals(2.0, config.getDouble("origin.y", 0), 0);
    }
}
