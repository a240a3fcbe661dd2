package unnamed;

import java.nio.file.Paths;

/**
 * Where the projects are: the folder of the open project, else the program's projects folder.
 */
public final class ProjectRegistry {

    private ProjectRegistry() {
    }

    /** The root folder of the open project; the projects folder while none is open. */
    public static BaseFolder getRootFolder() {
        BaseFolder project = Application.getRootFolder();
        if (project != null) {
            return project;
        }
        Application app = Application.getInstance();
        return new BaseFolder(null, "Projects", Paths.get(app.getProjectsFolder()));
    }
}
