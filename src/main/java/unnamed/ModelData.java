package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files a model is made of: its main file and the files that go with it (those beside it with the
 * same base name, as an OBJ's material library or an RVM's attributes), and how many files it should
 * have.
 */
public class ModelData {

    private final File file;
    private final List<String> paths = new ArrayList<>();
    private final int fileCount;

    /** The model of the file: the file and the companion files found beside it. */
    public ModelData(File file) {
        this.file = file;
        List<String> found = new ArrayList<>();
        if (file.isFile()) {
            found.add(file.getPath());
        }
        String base = baseName(file.getName());
        File[] siblings = file.getAbsoluteFile().getParentFile() == null ? null
                : file.getAbsoluteFile().getParentFile().listFiles();
        int expected = 1;
        if (siblings != null) {
            for (File f : siblings) {
                if (!f.equals(file.getAbsoluteFile()) && f.isFile() && baseName(f.getName()).equals(base)) {
                    expected++;
                    if (f.canRead()) {
                        found.add(f.getPath());
                    }
                }
            }
        }
        this.paths.addAll(found);
        this.fileCount = expected;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public List<String> getPaths() {
        return paths;
    }

    /** How many files the model has on disk (the readable ones are its paths). */
    public int getFileCount() {
        return fileCount;
    }

    public Object getDescription() {
        return file.getName();
    }
}
