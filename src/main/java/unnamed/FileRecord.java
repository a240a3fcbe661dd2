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

    /** Whether the record is flagged (its file changed since it was brought in). */
    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** What tells the program of changes to the record's items. */
    public NodeBuilder getEvents() {
        return new NodeBuilder(EventBus.getInstance());
    }
}
