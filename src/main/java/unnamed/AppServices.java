package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The services of the application's session as other classes reach them (Application.getServices()):
 * the folders of the installation.
 */
public class AppServices {

    private final Application application;

    AppServices(Application application) {
        this.application = application;
    }

    /** The folder the program is installed in (its shared settings files lie there). */
    public Path getRootDir() {
        return Paths.get(application.getRootDir());
    }
}
