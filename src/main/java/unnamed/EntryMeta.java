package unnamed;

import java.nio.file.Path;

import org.jogamp.java3d.Transform3D;

/**
 * What is known of an entry being imported or dropped into a folder: its name, and for the file of a
 * model, the model's entry in its folder: the file (its path and extension), the data read from it,
 * the session it was read into, and how it is shown.
 */
public class EntryMeta {
    public String name;
    public String description;
    /** The format the data is in. */
    public String format;
    /** Whether the data holds the model's groups as a tree of sessions. */
    public boolean grouped;
    /** The kind of the data (as a loader's result). */
    public String type;
    public byte[] data;
    public String label;
    public String kind;
    /** Whether the model's conversion was complete. */
    public boolean ready;
    /** The entry's own settings. */
    public Settings settings = new Settings();
    public String extension;
    public int size;
    public int index;
    public boolean visible;
    public boolean selected;
    public String clientId;
    public String title;
    private Path path;
    private Session session;
    private Transform3D transform;

    public EntryMeta() {
    }

    public EntryMeta(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The placement of the entry's model in its folder; null for none. */
    public Transform3D getTransform() {
        return transform;
    }

    public void setTransform(Transform3D transform) {
        this.transform = transform;
    }

    /** What a shared entry shows besides its title, data and visibility: its size (columns, rows) and notes. */
    public int columns;
    public int rows;
    public boolean hidden;
    public String comment;
    public String note;

    /** Takes the name of the session's entry and its size (how many components, when it was made). */
    public void fillFrom(Session session) {
        if (name == null) {
            name = String.valueOf(session.get(ValueKind.NAME));
        }
        columns = (int) session.getCount();
    }
}
