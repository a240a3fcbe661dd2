package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item of an imported archive (a part of its model), with the meta data that its import declared
 * for it (meta imports: a name and a value each). With flatten the archive's members show as one,
 * so a meta import is kept by the archive itself.
 */
public class BaseItem implements Accessor {

    private final String displayName;
    private final ArchiveSource archive;
    private final Map<String, String> metaImports = new LinkedHashMap<>();

    public BaseItem(ArchiveSource archive, String displayName) {
        this.archive = archive;
        this.displayName = displayName;
        if (archive != null) {
            archive.addItem(this);
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void addMetaImport(String name, String value, boolean flatten) {
        if (flatten && archive != null) {
            archive.getProperties().setValue(name, value);
        } else {
            metaImports.put(name, value);
        }
    }

    public Map<String, String> getMetaImports() {
        return metaImports;
    }
}
