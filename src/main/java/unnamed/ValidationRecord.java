package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

/**
 * A file of the project's import folder as the synchronisation sees it ({@link ValidationEnvironment}):
 * its path, modification date and size, its state against the project ({@link RecordState}), the
 * review of a shared file ({@link ResultStatus}), who shared it and from where, and whether the user
 * picked it for the next synchronisation. Two records are the same file when their paths are equal.
 * A record is written to the report as one line ({@link #toReportLine}) and read back from it
 * ({@link #fromReportLine}).
 */
public class ValidationRecord {

    /** The separator of a report line's fields. */
    public static final String SEPARATOR = "\t";

    /**
     * Set only in the constructor, so equals and hashCode stay stable while the record sits in a
     * set.
     */
    private Path path;
    private String name = "";
    private String origin = "";
    private String owner = "";
    private String details = "";
    private String importedId = "";
    private RecordState state = RecordState.UNDEFINED;
    private RecordState initialState = RecordState.UNDEFINED;
    private ResultStatus result;
    /**
     * The epoch until reload or a report line gives a date.
     */
    private Date modifiedDate = new Date(0);
    private Date sharedDate;
    private long size;
    private boolean selected;
    private boolean disabled;
    private boolean onFileSystem;
    private boolean filteredOut;
    private boolean validated;
    private SyncFolder project;
    private Environment environment;
    private SiteCoordinateSystem node;
    private EntryMeta meta;

    public ValidationRecord(Path path) {
        // Absolute and normalised, so "a/../b.ifc" and "b.ifc" under one working folder are the
        // same record. A null path stays null: isValid is false, and the path getters throw.
        this.path = path == null ? null : path.toAbsolutePath().normalize();
        // A root path has no file name and keeps the empty name.
        if (this.path != null && this.path.getFileName() != null) {
            this.name = baseName(this.path.getFileName().toString());
        }
    }

    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: ".project" stays ".project", while "plan.v2.ifc"
        // gives "plan.v2".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The record of a file as it is on disk now: its date and size; UNDEFINED until compared. */
    public static ValidationRecord of(Path file) {
        ValidationRecord r = new ValidationRecord(file);
        r.reload();
        return r;
    }

    /** Reads the file's date and size again. */
    public void reload() {
        // Needs a valid record; a null path throws here.
        File f = path.toFile();
        // A file that is gone keeps the previous date and size (epoch and 0 for a new record).
        if (f.exists()) {
            modifiedDate = new Date(f.lastModified());
            size = f.length();
        }
    }

    /** Takes the file's properties (not its state or the user's choices) from another record of it. */
    public void copyFrom(ValidationRecord other) {
        // State, initial state, selection, flags, project, environment, node and meta stay as they
        // are.
        name = other.name;
        origin = other.origin;
        owner = other.owner;
        details = other.details;
        result = other.result;
        modifiedDate = other.modifiedDate;
        sharedDate = other.sharedDate;
        size = other.size;
    }

    /** The record as one report line, its fields joined by the separator. */
    public String toReportLine(String separator) {
        // The field order must match the indices fromReportLine reads (0 to 9). Only lines joined
        // by SEPARATOR read back, and name, origin and owner must hold no separator. Details,
        // imported id and shared date are not written.
        return String.join(separator, path.toString(), state.name(), result == null ? "" : result.name(),
                Long.toString(modifiedDate.getTime()), Long.toString(size), name, origin, owner,
                Boolean.toString(validated), Boolean.toString(disabled));
    }

    /** The record of a report line (fields joined by {@link #SEPARATOR}); null for a line that is none. */
    public static ValidationRecord fromReportLine(String line) {
        if (line == null) {
            return null;
        }
        // Limit -1 keeps trailing empty fields, so an empty last field still counts toward the
        // ten. Fields past the tenth are ignored.
        String[] f = line.split(SEPARATOR, -1);
        if (f.length < 10) {
            return null;
        }
        try {
            ValidationRecord r = new ValidationRecord(Paths.get(f[0]));
            r.state = RecordState.valueOf(f[1]);
            // The state read is also the initial one, so getInitialState reports the report's
            // state.
            r.initialState = r.state;
            r.result = f[2].isEmpty() ? null : ResultStatus.valueOf(f[2]);
            r.modifiedDate = new Date(Long.parseLong(f[3]));
            r.size = Long.parseLong(f[4]);
            r.name = f[5];
            r.origin = f[6];
            r.owner = f[7];
            // Anything but "true" (any case) reads as false.
            r.validated = Boolean.parseBoolean(f[8]);
            r.disabled = Boolean.parseBoolean(f[9]);
            return r;
        } catch (IllegalArgumentException e) {
            Log.logger.warn("Not a record of the report: " + line);
            return null;
        }
    }

    public boolean isValid() {
        return path != null;
    }

    public Path getPath() {
        return path;
    }

    public String getPathString() {
        return path.toString();
    }

    public String getFileName() {
        return path.getFileName().toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImportedId() {
        return importedId;
    }

    public void setImportedId(String importedId) {
        this.importedId = importedId;
    }

    public RecordState getState() {
        return state;
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    public RecordState getInitialState() {
        return initialState;
    }

    public ResultStatus getResult() {
        return result;
    }

    public void setResult(ResultStatus result) {
        this.result = result;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getSharedDate() {
        return sharedDate;
    }

    public void setSharedDate(Date sharedDate) {
        this.sharedDate = sharedDate;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isOnFileSystem() {
        return onFileSystem;
    }

    public void setOnFileSystem(boolean onFileSystem) {
        this.onFileSystem = onFileSystem;
    }

    public boolean isFilteredOut() {
        return filteredOut;
    }

    public void setFilteredOut(boolean filteredOut) {
        this.filteredOut = filteredOut;
    }

    /** A record the table's filters hide is left out of the counts. */
    public boolean isExcluded() {
        return filteredOut;
    }

    /** Whether the file was synchronised (imported or written) once. */
    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public boolean hasErrors() {
        // An error is either an ERROR state or a REFUSED review.
        return state == RecordState.ERROR || result == ResultStatus.REFUSED;
    }

    public SyncFolder getProject() {
        return project;
    }

    public void setProject(SyncFolder project) {
        this.project = project;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /** The environment the file is imported into, where it has an archive to take it. */
    public Environment getLinkedEnvironment() {
        // An environment without an archive source counts as none.
        return environment != null && environment.getArchiveSource() != null ? environment : null;
    }

    /** The project's converter that holds the file once imported. */
    public SiteCoordinateSystem getNode() {
        return node;
    }

    public void setNode(SiteCoordinateSystem node) {
        this.node = node;
    }

    public EntryMeta getMeta() {
        return meta;
    }

    public void attachMeta(EntryMeta meta) {
        this.meta = meta;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path counts; two records with null paths are equal. hashCode uses the same
        // field.
        return o instanceof ValidationRecord && Objects.equals(path, ((ValidationRecord) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public String toString() {
        return path + " (" + state + ")";
    }
}
