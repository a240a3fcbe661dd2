package unnamed;

/**
 * The entry of a project in the program's list of projects (the profile store): the project's
 * profile there, its version and the log file of the session that opened it.
 */
public class ProjectEntry {

    private final ProfileStore store;
    private final Profile profile;
    private final SyncFolder project;
    private final String logFile;
    private String version = "";

    public ProjectEntry(ProfileStore store, Profile profile, SyncFolder project, String logFile) {
        this.store = store;
        this.profile = profile;
        this.project = project;
        this.logFile = logFile;
    }

    /** The id of the entry, the same for a project in every session. */
    public int getId() {
        return profile.getKey().toUpperCase().hashCode() & Integer.MAX_VALUE;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** Writes the store with the entry; its description notes the version and the session's log. */
    public void save() {
        profile.setDescription("Version " + version + ", log " + logFile);
        profile.setPath(project.getFolder());
        store.putProfile(profile);
        store.save(project);
    }
}
