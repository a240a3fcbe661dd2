package unnamed;

import java.io.File;

import org.jogamp.java3d.Transform3D;

/**
 * The model formats the program knows by their extension: its own model packages (MSZ, and VSZ for
 * views) and the exchange formats OBJ and RVM. A file of a format is known by its extension.
 */
public enum Format implements GroupEntry, ExportItemKind {
    /**
     * The constant's name is also its getName, so renaming a constant changes the name reported
     * for the format.
     */
    MSZ("Model package", "msz"),
    VSZ("View package", "vsz"),
    OBJ("Wavefront OBJ", "obj"),
    RVM("AVEVA RVM", "rvm");

    private final String description;
    private final FileExtension extension;

    Format(String description, String extension) {
        this.description = description;
        this.extension = new FileExtension(extension);
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Messages getMessages() {
        return MESSAGES;
    }

    public FileExtension getFileExtension() {
        return extension;
    }

    @Override
    public FileExtension[] getExtensions() {
        // A new array on each call, so a caller cannot change the format's own extension.
        return new FileExtension[] { extension };
    }

    public boolean matches(File file) {
        return file != null && extension.accepts(file);
    }

    public boolean matches(FileRef ref) {
        return ref != null && extension.equals(ref);
    }

    @Override
    public boolean isAvailable() {
        // Every format is always available and ready, so acceptsItem gives the same answer as
        // matches.
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /** A new, empty session for the file's content. */
    @Override
    public Session createNode(FileItem f) {
        return new Session(EventBus.getInstance());
    }

    @Override
    public boolean matchesItem(FileRef item) {
        return matches(item);
    }

    @Override
    public boolean acceptsItem(FileRef item) {
        return matches(item) && isAvailable();
    }

    /**
     * The files of these formats are read by the program's importers (ModelImporter, TreeLoader), not
     * through the format; asked directly, the format reports that and imports nothing.
     */
    @Override
    public boolean importFile(File file, Blueprint parent, ImportReport rpt, Transform3D usePick) {
        // The report line is filed under the format's name; without a report nothing is recorded.
        if (rpt != null) {
            rpt.add(getName(), "The file " + file + " is imported through the model importer");
        }
        // Always false: nothing is read here.
        return false;
    }
}
