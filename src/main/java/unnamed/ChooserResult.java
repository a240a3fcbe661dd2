package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * What the user chose in a file dialog: whether it was approved, the files and the filter in use.
 */
public class ChooserResult {

    private final boolean approved;
    private final List<File> files;
    private final FileChooser.ExtensionFilter selectedFilter;

    public ChooserResult(boolean approved, List<File> files, FileChooser.ExtensionFilter selectedFilter) {
        this.approved = approved;
        this.files = files != null ? files : Collections.<File>emptyList();
        this.selectedFilter = selectedFilter;
    }

    public boolean isApproved() {
        return approved && !files.isEmpty();
    }

    public List<File> getFiles() {
        return files;
    }

    /** The (first) chosen file; null when none was chosen. */
    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public File getSelectedFile() {
        return getFile();
    }

    public FileChooser.ExtensionFilter getSelectedFilter() {
        return selectedFilter;
    }
}
