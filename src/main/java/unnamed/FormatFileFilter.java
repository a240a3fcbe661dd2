package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for a file format: its description and the extensions of its files.
 */
public class FormatFileFilter extends FileFilter {

    private final String description;
    private final FileExtension[] extensions;

    /**
     * The array is kept as given, not copied: a later change to the caller's array changes the
     * filter, and getExtensions returns that same array.
     */
    public FormatFileFilter(String description, FileExtension... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    public FileExtension[] getExtensions() {
        return extensions;
    }

    @Override
    public boolean accept(File file) {
        // Folders are always accepted so that the chooser can still open them.
        if (file.isDirectory()) {
            return true;
        }
        for (FileExtension extension : extensions) {
            if (extension.accepts(file)) {
                return true;
            }
        }
        // With no extensions, only folders are accepted.
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
