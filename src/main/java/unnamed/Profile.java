package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A profile of the profile store: a project the user worked with, under the user's profile name.
 * It knows the project's folder (its origin), when it was last used (its scale, which orders the
 * list: most recent first) and the workspace location the user chose (its extent).
 * Profiles are written by {@link ProfileStore#saveProfile} and read back by {@link #readAll}; the
 * element and attribute names are the store's.
 */
public class Profile {

    // the names of the store's file (see ProfileStore.saveProfile)
    private static final String PROFILE_ELEMENT = "profile";
    private static final String IDENTIFIER_ATTRIBUTE = "id";
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String FILE_ELEMENT = "file";
    private static final String TITLE_ELEMENT = "title";
    private static final String PATH_ELEMENT = "path";
    private static final String RANK_ELEMENT = "rank";
    private static final String LOCATION_ELEMENT = "location";
    private static final String NOTES_ELEMENT = "notes";

    private static final String PROJECT_TYPE = "project";

    private String name;
    private String identifier;
    private String type = PROJECT_TYPE;
    private String label = "";
    private String title = "";
    private String description = "";
    private String fileName = "";
    private PropertyMap settings = new PropertyMap();
    private SyncFolder syncFolder;
    private Path path;
    private Path defaultLocation;
    private String customLocation = "";
    private boolean usesDefaultLocation = true;
    private long rank;

    public Profile(String name, SyncFolder context) {
        this.name = name;
        // A new profile is ranked at the current time in milliseconds, so it sorts as the most
        // recent.
        this.rank = System.currentTimeMillis();
        setSyncFolder(context);
        if (context != null) {
            this.path = context.getFolder();
            this.title = context.getTitle();
            this.defaultLocation = context.getDefaultLocation();
        }
    }

    /**
     * The profiles of a store file. The context, when given, is the project they belong to.
     */
    public static List<Profile> readAll(File file, SyncFolder context)
            throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External entities and external DTDs are switched off, so parsing reads nothing beyond
        // the file. A parser that does not support a feature throws ParserConfigurationException.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(file);
        // Profile elements are found at any depth, in document order.
        NodeList elements = document.getElementsByTagName(PROFILE_ELEMENT);
        List<Profile> profiles = new ArrayList<>();
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // The id attribute serves as both name and identifier. A missing type attribute leaves
            // type empty rather than "project".
            Profile profile = new Profile(element.getAttribute(IDENTIFIER_ATTRIBUTE), context);
            profile.identifier = element.getAttribute(IDENTIFIER_ATTRIBUTE);
            profile.type = element.getAttribute(TYPE_ATTRIBUTE);
            profile.fileName = text(element, FILE_ELEMENT, "");
            // Without a title element, the title taken from the context stays.
            profile.title = text(element, TITLE_ELEMENT, profile.title);
            String path = text(element, PATH_ELEMENT, "");
            if (!path.isEmpty()) {
                profile.path = Paths.get(path);
            }
            try {
                // A missing rank, or one that is not a whole number, reads as 0, so that profile
                // sorts as the oldest.
                profile.rank = Long.parseLong(text(element, RANK_ELEMENT, "0"));
            } catch (NumberFormatException e) {
                profile.rank = 0;
            }
            profile.setCustomLocation(text(element, LOCATION_ELEMENT, ""));
            // The default location is used exactly when no custom location is stored.
            profile.usesDefaultLocation = profile.customLocation.isEmpty();
            profile.description = text(element, NOTES_ELEMENT, "");
            profiles.add(profile);
        }
        return profiles;
    }

    private static String text(Element parent, String name, String defaultValue) {
        String text = XmlUtils.getChildText(parent, name);
        return text != null ? text : defaultValue;
    }

    /** The key of the profile in the store: its identifier. */
    public String getKey() {
        return getIdentifier();
    }

    /** The profile's name with the project's code, or the identifier it was stored under. */
    public String getIdentifier() {
        // A stored identifier wins. A profile made in code uses its name followed by the project's
        // code.
        if (identifier != null) {
            return identifier;
        }
        return syncFolder != null ? name + syncFolder.getCode(true) : name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        // A blank title falls back to the label, which may itself be empty.
        return CollectionUtil.isBlank(title) ? label : title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return description;
    }

    public void setSettings(PropertyMap settings) {
        this.settings = settings;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSyncFolder(SyncFolder syncFolder) {
        this.syncFolder = syncFolder;
    }

    /** The folder of the project. */
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
        // Changing the folder counts as a use, so the rank moves to the current time.
        this.rank = System.currentTimeMillis();
    }

    /** Where the profile comes from: the project's folder (empty when none). */
    public Object getOrigin() {
        // This is an empty string, not null, when there is no folder, so callers can always call
        // toString.
        return path != null ? path : "";
    }

    /** The weight of the profile in the list: when it was last used. */
    public long getScale() {
        return rank;
    }

    public Long getRank() {
        return rank;
    }

    /** The extent of the profile's workspace: the location the user chose, empty for the default. */
    public Object getExtent() {
        return customLocation;
    }

    public String getDisplayName() {
        String text = getTitle();
        return CollectionUtil.isBlank(text) ? name : text;
    }

    public String getDisplayLocation() {
        return path != null ? path.toAbsolutePath().toString() : "";
    }

    public void setDefaultLocation(Path location) {
        this.defaultLocation = location;
    }

    public String getCustomLocation() {
        return customLocation;
    }

    public void setCustomLocation(String location) {
        // Null is kept as empty, so usesDefaultLocation checks and getExtent never see null.
        this.customLocation = location != null ? location : "";
    }

    public boolean usesDefaultLocation() {
        return usesDefaultLocation;
    }

    public void setUsesDefaultLocation(boolean usesDefault) {
        this.usesDefaultLocation = usesDefault;
    }

    @Override
    public String toString() {
        // The folder wins over the display name whenever one is set.
        return path != null ? path.toString() : getDisplayName();
    }
}
