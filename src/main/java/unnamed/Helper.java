package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * What an import task does around its work: a progress callback that does nothing, and the end of a
 * plant project's import.
 */
public final class Helper {

    /** Progress (done, of total) that nobody hears. */
    public static final BiConsumer<Long, Long> NO_OP_PROGRESS = (done, total) -> { };

    private Helper() {
    }

    /**
     * Ends the import of the project file into the archive: the archive goes into the environment, the
     * imported tree (the root's elements, with their placements) is written to the output file where one
     * is given, so that a later import of a new version of the file keeps them, and the callback hears of
     * the archive.
     */
    public static void finishImport(ArchiveSource archive, File target, Format format, boolean preserveStructure,
            boolean separateAssemblies, boolean notify, File output, double precision, Environment environment,
            Object filter, String version, boolean tessellate, Object styles, boolean log, Object reserved,
            Object extra, Consumer<ArchiveSource> callback) {
        // Without an archive nothing happens, and the callback is not called either.
        if (archive == null) {
            return;
        }
        // The environment gets the archive before the callback hears of it.
        if (environment != null) {
            environment.setArchiveSource(archive);
        }
        PlantElement tree = archive.getRoot();
        if (output != null && tree != null) {
            // A failed write is only logged; the import still ends and the callback is still
            // called.
            try {
                ElementTreeFile.write(tree, output);
            } catch (IOException e) {
                Log.logger.error("Cannot write the imported tree of " + target + " to " + output + ": " + e.getMessage());
            }
        }
        if (log) {
            // With log set, format must not be null.
            Log.logger.info("Imported " + target + " (" + format.getName() + ", version " + version + ")");
        }
        // The callback is called only with notify.
        if (notify && callback != null) {
            callback.accept(archive);
        }
    }
}
