package unnamed;

/**
 * The record of a file brought into the project: a folder of the tree that belongs to the folder it
 * was brought into (none for a record that stands alone).
 */
public class FileRecord extends BaseFolder {

    public FileRecord(BaseFolder folder) {
        super(folder, null, null);
    }

    /** The folder the record belongs to. */
    public BaseFolder getFolder() {
        return parent;
    }

    /** What tells the program of changes to the record's items. */
    public NodeBuilder getEvents() {
        return new NodeBuilder(EventBus.getInstance());
    }

    private final java.util.Map<String, FileRecord> folders = new java.util.LinkedHashMap<>();

    /**
     * The record of the sub-folder at the path of names under this record: a missing folder is made where
     * create is set (else there is none: null); with notify the new folders are told to the program; the
     * other flags (shown, expanded) are the new folders' first state in the tree.
     */
    public FileRecord resolveFolder(String[] names, boolean create, boolean notify, boolean shown, boolean expanded) {
        FileRecord current = this;
        for (String name : names) {
            if (name == null || name.trim().isEmpty()) {
                continue;
            }
            FileRecord next = current.folders.get(name.trim());
            if (next == null) {
                if (!create) {
                    return null;
                }
                next = new FileRecord(current);
                next.name = name.trim();
                next.getSession().put(ValueKind.NAME, next.name);
                current.folders.put(next.name, next);
                current.getEvents().broadcast(ChangeType.GROUP_ADDED, current, !notify, null);
            }
            current = next;
        }
        return current;
    }

    /** The sub-folders of the record, by name. */
    public java.util.Map<String, FileRecord> getFolders() {
        return folders;
    }

    /** What the items of the record are put in: its session. */
    public Session getReference() {
        return getSession();
    }
}
