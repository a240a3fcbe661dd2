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
}
