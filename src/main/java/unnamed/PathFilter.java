package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/**
 * Corrects a path typed into a project path panel (for instance, adds a missing extension); the
 * panel takes the path it gives back.
 */
public interface PathFilter extends EventListener {

    Path filter(Path path);
}
