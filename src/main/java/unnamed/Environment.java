package unnamed;

/**
 * Static holder of the environment flags of the run; set in a normal run.
 */
public class Environment {

    private static EnvironmentFlag[] flags = new EnvironmentFlag[0];

    public static EnvironmentFlag[] getFlags() {
        return flags;
    }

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
}
