package unnamed;

import java.nio.file.Path;

/**
 * The result of a scan check: its title, the file it was made from and its records.
 */
public class ScanResult {

    private final String title;
    private final Path path;
    private final ResultGroup group;

    public ScanResult(String title, Path path, ResultGroup group) {
        this.title = title;
        this.path = path;
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public Path getPath() {
        return path;
    }

    public ResultGroup getGroup() {
        return group;
    }
}
