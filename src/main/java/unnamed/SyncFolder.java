package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * The project: the root folder of the program's tree, kept in step with its folder on disk. What the
 * project knows of itself is stored in the store folder DEFAULT_DIR inside the project folder, in the
 * properties file project.properties (keys: name, title, description, version, build, mode, contact,
 * projectId, code, language, data, publish, location, password, locked, entry, date.survey).
 */
public class SyncFolder extends BaseFolder {
    public static final String DEFAULT_DIR = ".project";
    private static final String STORE_FILE = "project.properties";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private final Properties store = new Properties();
    private boolean loaded;

    private SyncFolder(Path root) {
        super(null, root.getFileName() == null ? root.toString() : root.getFileName().toString(), root);
        getOrLoadStore();
    }

    /**
     * The project at the path: a project folder, or a file in it. With create, a project that is not
     * on disk yet gets its folder and store written.
     */
    public static SyncFolder fromPath(Path path, boolean create) {
        Path root = path.toAbsolutePath().normalize();
        if (Files.isRegularFile(root)) {
            root = root.getParent();
        }
        SyncFolder project = new SyncFolder(root);
        if (create && !project.isUsable()) {
            project.save();
        }
        return project;
    }

    /** The stored settings of the project, read from disk the first time. */
    public PropertyMap getOrLoadStore() {
        if (!loaded) {
            Path file = storeFile();
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    store.load(reader);
                } catch (IOException e) {
                    Log.logger.error("Could not read the project store " + file + ": " + e.getMessage());
                }
            }
            loaded = true;
            String stored = store.getProperty("name");
            if (!CollectionUtil.isBlank(stored)) {
                this.name = stored;
            }
        }
        PropertyMap map = new PropertyMap();
        for (String key : store.stringPropertyNames()) {
            map.put(key, store.getProperty(key));
        }
        return map;
    }

    private Path storeFile() {
        return getDirectory().resolve(DEFAULT_DIR).resolve(STORE_FILE);
    }

    private boolean save() {
        Path file = storeFile();
        store.setProperty("name", getName());
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                store.store(writer, "project");
            }
            return true;
        } catch (IOException e) {
            Log.logger.error("Could not write the project store " + file + ": " + e.getMessage());
            return false;
        }
    }

    private String get(String key, String defaultValue) {
        String value = store.getProperty(key);
        return CollectionUtil.isBlank(value) ? defaultValue : value;
    }

    /** True when the project is on disk: its store is there. */
    public boolean isUsable() {
        return Files.isRegularFile(storeFile());
    }

    /** The project folder. */
    public Path getFolder() {
        return getDirectory();
    }

    /** The files of the project; null while the project is not on disk. */
    public FileRef getFileRef() {
        return isUsable() ? new ProjectFiles() : null;
    }

    public String getTitle() {
        return get("title", getName());
    }

    public String getDisplayName() {
        return getTitle();
    }

    public String getDescription(boolean full) {
        String text = get("description", "");
        int end = text.indexOf('\n');
        return full || end < 0 ? text : text.substring(0, end);
    }

    public String getVersion() {
        return get("version", "1");
    }

    @Override
    public String getProjectVersion() {
        return getVersion();
    }

    public String getBuild() {
        return get("build", "");
    }

    public String getMode() {
        return get("mode", "local");
    }

    public String getContactAddress() {
        return get("contact", "");
    }

    public String getProjectId() {
        return get("projectId", "");
    }

    /** The project's short code (its name without blanks unless one is stored), upper case when asked. */
    public String getCode(boolean upperCase) {
        String code = get("code", getName().replaceAll("\\s+", ""));
        return upperCase ? code.toUpperCase(Locale.ROOT) : code;
    }

    public String getLanguage() {
        return get("language", Locale.getDefault().getLanguage());
    }

    public Path getDataPath() {
        return getDirectory().resolve(get("data", "."));
    }

    @Override
    public Path getPublishFolder() {
        return getDirectory().resolve(get("publish", "publish"));
    }

    public Path getDefaultLocation() {
        return getDirectory().resolve(get("location", "."));
    }

    public String getLocation() {
        return getDirectory().toString();
    }

    public String getDisplayLocation() {
        return getDirectory().toAbsolutePath().toString();
    }

    public boolean isPasswordProtected() {
        return !get("password", "").isEmpty();
    }

    public boolean isLocked() {
        return Boolean.parseBoolean(get("locked", "false"));
    }

    /** Keeps the id of the project's entry in the program's list of projects. */
    public void setEntryId(int entryId) {
        store.setProperty("entry", String.valueOf(entryId));
        if (isUsable()) {
            save();
        }
    }

    @Override
    public Date getDate(DateType type) {
        String text = store.getProperty(type.getKey());
        if (CollectionUtil.isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN).parse(text.trim());
        } catch (ParseException e) {
            Log.logger.warn("Bad date " + text + " under " + type.getKey());
            return null;
        }
    }

    public int getFileCount() {
        return (int) files().count();
    }

    public int getFolderCount() {
        try (Stream<Path> all = walk()) {
            return (int) all.filter(Files::isDirectory).filter(p -> !p.equals(getDirectory())).count();
        }
    }

    public long getTotalSize() {
        return files().mapToLong(f -> f.length()).sum();
    }

    public Date getFirstDate() {
        return files().mapToLong(File::lastModified).min().stream().mapToObj(Date::new).findFirst().orElse(null);
    }

    public Date getLastDate() {
        return files().mapToLong(File::lastModified).max().stream().mapToObj(Date::new).findFirst().orElse(null);
    }

    // ---- what the reports, the about box and the tooltips show of the project

    public String getLabel() {
        return getTitle();
    }

    /** The first line of the description. */
    public String getSubtitle() {
        return getDescription(false);
    }

    public String getDescription() {
        return getDescription(true);
    }

    /** Who made the project: the stored author, else the contact. */
    public String getAuthor() {
        return get("author", getContactAddress());
    }

    public String getOwner() {
        return getAuthor();
    }

    /** Whether the project is shared: its mode. */
    public String getSharedState() {
        return getMode();
    }

    /** Whether the project is on disk. */
    public String getLocalState() {
        return isUsable() ? "saved" : "not saved";
    }

    /** Whether the project was made with an evaluation licence. */
    public boolean getTrialState() {
        return Boolean.parseBoolean(get("trial", "false"));
    }

    /** When a file of the project last changed. */
    public Date getUpdated() {
        return getLastDate();
    }

    /** Whether the last session on the project ended properly: its lock file is gone then. */
    public String getShutdownInfo() {
        return Files.exists(getDirectory().resolve(DEFAULT_DIR).resolve("project.lock")) ? "not closed" : "closed";
    }

    public Date getStartValue() {
        return getFirstDate();
    }

    public Date getEndValue() {
        return getLastDate();
    }

    public int getCount() {
        return getFileCount();
    }

    /** The size of the project's files, in kB. */
    public long getAmount() {
        return getTotalSize() / 1024;
    }

    public int getTotal() {
        return getFolderCount();
    }

    /** The project's code, with upper case the code in capitals. */
    public String getText(boolean upperCase) {
        return getCode(upperCase);
    }

    /** The stored properties of the project. */
    public java.util.Map<String, String> getAttributes() {
        java.util.Map<String, String> attributes = new java.util.TreeMap<String, String>();
        for (String key : store.stringPropertyNames()) {
            attributes.put(key, store.getProperty(key));
        }
        return attributes;
    }

    /** Everything under the project folder, the store folder left out. */
    private Stream<Path> walk() {
        Path root = getDirectory();
        Path storeDir = root.resolve(DEFAULT_DIR);
        if (!Files.isDirectory(root)) {
            return Stream.empty();
        }
        try {
            return Files.walk(root).filter(p -> !p.startsWith(storeDir));
        } catch (IOException e) {
            Log.logger.warn("Could not list the project folder " + root + ": " + e.getMessage());
            return Stream.empty();
        }
    }

    private Stream<File> files() {
        List<File> list = new ArrayList<File>();
        try (Stream<Path> all = walk()) {
            all.filter(Files::isRegularFile).forEach(p -> list.add(p.toFile()));
        }
        return list.stream();
    }

    /** The project's files: any file under the project folder. */
    private class ProjectFiles implements FileRef {
        @Override
        public String getExtension() {
            return "*";
        }

        @Override
        public String getDotExtension() {
            return "";
        }

        /** The program may write at a path when files can be written there. */
        @Override
        public boolean allows(String path) {
            return path != null && FileChecker.isWritable(Paths.get(path));
        }

        @Override
        public List<File> getFiles() {
            List<File> list = new ArrayList<File>();
            files().forEach(list::add);
            return list;
        }

        @Override
        public String toString() {
            return getDirectory().toString();
        }
    }

    /** The name of the project's active layer (a first one where none was chosen and create is set; else null). */
    public String getActiveLayer(boolean create) {
        return get("layer", create ? "Layer 1" : null);
    }

    /** The session new items of the project go into: the project folder's. */
    public Session getDefaultSession() {
        return getSession();
    }
}
