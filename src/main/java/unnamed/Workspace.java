package unnamed;

/**
 * The working set of a folder of the project: the folder and the session that holds its items.
 */
public class Workspace {

    private final BaseFolder folder;

    public Workspace(BaseFolder folder) {
        this.folder = folder;
    }

    public BaseFolder getFolder() {
        return folder;
    }

    public Session getSession() {
        return folder.getSession();
    }
}
