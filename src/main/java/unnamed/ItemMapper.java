package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

/**
 * Maps the files of the import folder to the project: reads a file's record, stamps a record as
 * synchronised, finds the archive a file goes into and imports it there.
 */
public final class ItemMapper {

    /** The property of an archive that names the file it was read from. */
    public static final String SOURCE_KEY = ArchiveSource.SOURCE_KEY;

    private ItemMapper() {
    }

    /** The file the environment's archive was read from; null where it has none. */
    public static String lookup(Environment env) {
        ArchiveSource archive = env == null ? null : env.getArchiveSource();
        if (archive == null) {
            return null;
        }
        Object path = archive.getProperties().getProperty(SOURCE_KEY);
        return path == null ? null : path.toString();
    }

    /**
     * The record of the file as it is now: its date and size, the folder it lies in under the import
     * folder (its origin) and its owner; null where the file cannot be read.
     */
    public static ValidationRecord readRecord(Path file) {
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        ValidationRecord r = ValidationRecord.of(file);
        Path root = Application.getInstance().getImportPath();
        Path parent = r.getPath().getParent();
        // Example: import folder /imp and file /imp/a/b/x.e57 give origin "a/b". A file lying
        // directly in /imp gives "". Outside it, no origin is set.
        if (root != null && parent != null && parent.startsWith(root.toAbsolutePath().normalize())) {
            r.setOrigin(root.toAbsolutePath().normalize().relativize(parent).toString());
        }
        try {
            r.setOwner(Files.getOwner(file).getName());
        } catch (IOException | UnsupportedOperationException e) {
            Log.logger.debug("No owner for " + file + ": " + e.getMessage());
        }
        return r;
    }

    /**
     * Writes the record's synchronisation: it takes the file's date and size as they are now and, with
     * validated, counts as synchronised, so that the next scan compares the file with this state.
     */
    public static void writeRecord(ValidationRecord r, String path, boolean validated) {
        if (r == null || path == null) {
            return;
        }
        // A missing file keeps its old date and size but still takes the validated flag.
        if (new File(path).exists()) {
            r.reload();
        }
        r.setValidated(validated);
    }

    /** The archive the record's file goes into: its linked environment's; null where none is linked. */
    public static ArchiveSource getSource(ValidationRecord r) {
        Environment env = r == null ? null : r.getLinkedEnvironment();
        return env == null ? null : env.getArchiveSource();
    }

    /**
     * Imports the record's file into the archive, in the background: the file's model is read into a
     * session under the archive. The record is up to date after it and in error where the file could
     * not be read (its details say why); the future tells which.
     */
    public static CompletableFuture<Boolean> validate(ArchiveSource source, ValidationRecord r, Application app) {
        if (source == null || r == null) {
            return CompletableFuture.completedFuture(false);
        }
        // Runs on the common fork-join pool, so the record changes off the calling thread.
        return CompletableFuture.supplyAsync(() -> {
            ModelImportEntry item = new ModelImportEntry(EventBus.getInstance(), r.getPath().toFile());
            item.setRecord(source.getRecord());
            item.setCreateGroups(true);
            try {
                Session session = item.load();
                // The change is recorded only after the model loaded.
                source.addChange(r.getPathString());
                r.setState(RecordState.UP_TO_DATE);
                r.setImportedId(session.getId());
                // Cleared so that an earlier error message does not stay with an up-to-date
                // record.
                r.setDetails("");
                return true;
            } catch (ModelException e) {
                r.setState(RecordState.ERROR);
                r.setDetails(e.getMessage());
                Log.logger.error("Cannot import " + r.getPathString() + ": " + e.getMessage());
                return false;
            }
        });
    }

    /** A file beside this one whose name differs only in case; null where there is none. */
    public static File findCaseChange(Path path) {
        File file = path.toFile();
        File[] siblings = file.getAbsoluteFile().getParentFile() == null ? null
                : file.getAbsoluteFile().getParentFile().listFiles();
        if (siblings != null) {
            for (File f : siblings) {
                // The file's own name is skipped. The first other name that matches ignoring case
                // wins, in listing order. A missing parent or an unreadable folder gives null.
                if (!f.getName().equals(file.getName()) && f.getName().equalsIgnoreCase(file.getName())) {
                    return f;
                }
            }
        }
        return null;
    }
}
