package unnamed;

/**
 * Static holder of the environment flags of the run; set in a normal run. An environment object is
 * the place a project's shared and imported files go: the archive that takes them.
 */
public class Environment {

    private ArchiveSource archiveSource;

    public ArchiveSource getArchiveSource() {
        return archiveSource;
    }

    public void setArchiveSource(ArchiveSource archiveSource) {
        this.archiveSource = archiveSource;
        if (archiveSource != null) {
            archiveSource.setEnvironment(this);
        }
    }

    private static EnvironmentFlag[] flags = new EnvironmentFlag[0];

    public static EnvironmentFlag[] getFlags() {
        return flags;
    }

}
