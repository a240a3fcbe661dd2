package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * A release of the project: a title, description, date and category, how its pages are patched, the
 * files it delivers (its sources) and its stage. It is edited between beginEdit and commitEdit; a
 * change to a compiled release sends it back to design. Compiling writes the release into a folder:
 * its sources and its description (RELEASE_FILE).
 */
public class Release {

    /** The description of a compiled release, in its folder. */
    public static final String RELEASE_FILE = "release.properties";

    private String title = "";
    private String description = "";
    private Date date = new Date();
    private Category category = Category.NONE;
    private PatchMode patchMode = PatchMode.DISABLED;
    private Stage stage = Stage.DESIGN;
    private final List<Path> sources = new ArrayList<>();
    private Path publishedPath;
    private boolean editing;
    private boolean changed;

    public Release(String title) {
        this.title = title;
    }

    public void beginEdit() {
        editing = true;
        changed = false;
    }

    public void commitEdit() {
        editing = false;
    }

    public boolean isEditing() {
        return editing;
    }

    /** Whether a field changed since the edit began. */
    public boolean hasChanges() {
        return changed;
    }

    private void change(Object before, Object after) {
        if (before == null ? after != null : !before.equals(after)) {
            changed = true;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        change(this.title, title);
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        change(this.description, description);
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        change(this.date, date);
        this.date = date;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        change(this.category, category);
        this.category = category;
    }

    public PatchMode getPatchMode() {
        return patchMode;
    }

    public void setPatchMode(PatchMode patchMode) {
        change(this.patchMode, patchMode);
        this.patchMode = patchMode;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void markCompiled() {
        stage = Stage.COMPILED;
    }

    /** The files the release delivers. */
    public List<Path> getSources() {
        return sources;
    }

    public void addSource(Path source) {
        sources.add(source);
    }

    public Path getPublishedPath() {
        return publishedPath;
    }

    public void setPublishedPath(Path publishedPath) {
        this.publishedPath = publishedPath;
        this.stage = Stage.PUBLISHED;
    }

    /** Writes the release into the folder: a copy of each source and the release's description. */
    public void compileInto(Path folder) throws IOException {
        Files.createDirectories(folder);
        for (Path source : sources) {
            Files.copy(source, folder.resolve(source.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Properties p = new Properties();
        p.setProperty("title", title);
        p.setProperty("description", description);
        p.setProperty("date", Long.toString(date == null ? 0L : date.getTime()));
        p.setProperty("category", category.name());
        p.setProperty("patchMode", patchMode.name());
        p.setProperty("files", Integer.toString(sources.size()));
        try (OutputStream out = Files.newOutputStream(folder.resolve(RELEASE_FILE))) {
            p.store(out, "Release " + title);
        }
    }

    @Override
    public String toString() {
        return title;
    }
}
