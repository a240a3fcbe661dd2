package unnamed;

/**
 * What is known of an entry being imported or dropped into a folder: its name.
 */
public class EntryMeta {
    private String name;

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

    /** What a shared entry shows: its title, its size (columns, rows), whether it is shown, its thumbnail and notes. */
    public String title;
    public int columns;
    public int rows;
    public boolean visible;
    public boolean hidden;
    public byte[] data;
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
