package unnamed;

import java.awt.Color;
import java.util.function.Consumer;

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

    /** How many components the record's session holds (with the sessions under it). */
    public long getSize() {
        // Counts components, not bytes; each call collects them again.
        return Session.collectComponents(getSession()).size();
    }

    /** Runs the action on each component of the record's session (and of the sessions under it). */
    public void update(Consumer<GeometricComponent> action) {
        Session.collectComponents(getSession()).forEach(action);
    }

    /**
     * The record of a session of a model read from a file: its session goes under the parent session
     * (else under the session of the parent record), and takes its name, its colour (else the default
     * colour) and dates from the session's properties (see {@link Session#write}). A hidden session, and
     * the top one where rootHidden, is not drawn unless hidden ones are included; the attributes become the session's
     * shared values. The record belongs to
     * the folder of the parent record and is known there by its session's id.
     */
    public static FileRecord create(Session parent, PropertyMap props, EventBus bus, String name, Settings attributes,
            Color defaultColor, FileRecord parentRecord, boolean includeHidden, boolean rootHidden, ImportReport errorLog) {
        // The record belongs to the folder of the parent record; without a parent record it has no
        // folder and is not registered anywhere.
        BaseFolder folder = parentRecord != null ? parentRecord.getFolder() : null;
        FileRecord record = new FileRecord(folder);
        // The parent session wins over the parent record's session; with neither, the new session
        // has no owner.
        Session owner = parent != null ? parent : parentRecord != null ? parentRecord.getSession() : null;
        Session session = new Session(bus, owner);
        session.setRootFolder(folder);
        session.setFileRecord(record);
        record.setSession(session);
        session.setName(name, false);
        // Only a colour stored as an Integer is used, read with its alpha byte; a missing value or
        // one of another type falls back to defaultColor.
        Object rgb = props != null ? props.get(Session.COLOR) : null;
        session.setColor(rgb instanceof Integer ? new Color((Integer) rgb, true) : defaultColor);
        // A date is taken only when stored as a Long (milliseconds); a value of any other type
        // leaves the date unset.
        if (props != null && props.get(Session.CREATED) instanceof Long) {
            session.setCreated(new java.util.Date((Long) props.get(Session.CREATED)));
        }
        if (props != null && props.get(Session.MODIFIED) instanceof Long) {
            session.setUpdated(new java.util.Date((Long) props.get(Session.MODIFIED)));
        }
        // && binds tighter than ||, so rootHidden hides the session even when there are no
        // properties.
        boolean hidden = props != null && props.getBoolean(Session.HIDDEN, false) || rootHidden;
        if (hidden && !includeHidden) {
            // The session is only kept from being drawn; it is still made and registered, and its
            // attributes are still applied.
            session.set(LayerOption.DRAWN, false, false);
            if (errorLog != null) {
                errorLog.add(ImportReport.INFO, name + " is hidden");
            }
        }
        if (attributes != null) {
            for (java.util.Map.Entry<Object, Object> attribute : attributes.entrySet()) {
                session.put(attribute.getKey(), attribute.getValue());
            }
        }
        if (folder != null) {
            folder.getRecords().add(session.getId(), record);
        }
        return record;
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
            // Blank names are skipped and names are trimmed, so {"a", " ", " b"} reaches the same
            // folder as {"a", "b"}; an empty array gives this record.
            if (name == null || name.trim().isEmpty()) {
                continue;
            }
            FileRecord next = current.folders.get(name.trim());
            if (next == null) {
                if (!create) {
                    // Without create, the first missing folder ends the walk with null, even when
                    // folders before it exist.
                    return null;
                }
                next = new FileRecord(current);
                next.name = name.trim();
                next.setSession(new Session(EventBus.getInstance(), current.getSession())); // under its folder's session, as create does
                next.getSession().put(ValueKind.NAME, next.name);
                current.folders.put(next.name, next);
                // The event is broadcast on the parent for every folder made, whatever notify is;
                // notify only goes in, inverted, as the third argument.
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
