package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractListModel;

/**
 * The files chosen for an import, as a list model: files are added (by a dialog, or dropped, see
 * FileDropTarget) and one of them is selected. The owner hears of every change.
 */
public class FileListModel extends AbstractListModel<Path> {
    private static final long serialVersionUID = 1L;

    /** The files an import takes: those of a format the program reads. */
    public static final FileFilter fileFilter = f -> f.isFile() && ExportWriter.isReadable(new FileExtension(f));

    /** The files of the list. */
    public final Files files = new Files();

    private final transient Consumer<List<Path>> owner;
    private int selected = -1;

    /** A list whose changes are told to the owner (none: null). */
    public FileListModel(Consumer<List<Path>> owner) {
        this.owner = owner;
    }

    @Override
    public int getSize() {
        return files.paths.size();
    }

    @Override
    public Path getElementAt(int index) {
        return files.paths.get(index);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int index) {
        selected = index;
        fireContentsChanged(this, index, index);
    }

    /** The paths of the list and how they are added. */
    public final class Files {
        private final List<Path> paths = new ArrayList<>();

        /** Adds the path (where unique is set, only when not listed yet); with notify the owner hears of it. */
        public void add(Path path, boolean unique, boolean notify) {
            if (unique && paths.contains(path)) {
                return;
            }
            paths.add(path);
            fireIntervalAdded(FileListModel.this, paths.size() - 1, paths.size() - 1);
            if (notify && owner != null) {
                owner.accept(getFiles());
            }
        }

        public List<Path> getFiles() {
            return new ArrayList<>(paths);
        }

        public boolean contains(File file) {
            return paths.contains(file.toPath());
        }
    }
}
