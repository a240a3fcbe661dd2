package unnamed;

import java.util.ArrayList;

/**
 * A named group of a session's entries (see {@link CatalogItem}); an entry may be in several groups. Its
 * property "name" is its name (as a check box tree shows it).
 */
public class SettingGroup extends Section implements NamedPropertySource {
    private String name;
    private final ArrayList<CatalogItem> settings = new ArrayList<CatalogItem>();

    public SettingGroup() {
        // The no-argument constructor names the group "", not null.
        this("");
    }

    public SettingGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CatalogItem> getSettings() {
        return settings;
    }

    @Override
    public Object getProperty(String key, String... args) {
        // NAME and LABEL both give the name; any other key gives null, and the args are ignored.
        return CatalogItem.NAME.equals(key) || CatalogItem.LABEL.equals(key) ? name : null;
    }

    @Override
    public String toString() {
        return name;
    }
}
