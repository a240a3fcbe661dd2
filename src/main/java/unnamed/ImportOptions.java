package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What a plant project import (PlantProjectImportTask) reads and how: the project file, its length unit and the
 * scale and precision of the import, whether it keeps the file's structure (and its assemblies apart),
 * where the imported tree is written and who hears of the result; and, after it, its errors and
 * warnings.
 */
public class ImportOptions {

    /**
     * The file is not checked here; it may be null or missing until the import reads it.
     */
    private File file;
    private EventBus context;
    private Environment environment;
    private LengthUnit units = LengthUnit.METRE;
    /**
     * Scale 1 and precision 0.001 hold until they are set.
     */
    private double scale = 1.0;
    private double precision = 0.001;
    /**
     * By default the file's structure is kept while assemblies stay merged.
     */
    private boolean preserveStructure = true;
    private boolean separateAssemblies;
    private boolean tessellate;
    private FilterSettings filter;
    private File output;
    /**
     * Starts as an empty string, so it is not null unless set so.
     */
    private String version = "";
    private Consumer<ArchiveSource> callback;
    private Session parent;
    /**
     * Both lists start empty, so they are readable before any import has run.
     */
    private List<String> errors = new ArrayList<>();
    private List<String> warnings = new ArrayList<>();

    public ImportOptions(File file) {
        this.file = file;
    }

    /** The session the archive of the import goes under (none: it stands alone). */
    public Session getParent() {
        return parent;
    }

    public void setParent(Session parent) {
        this.parent = parent;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public EventBus getContext() {
        return context;
    }

    public void setContext(EventBus context) {
        this.context = context;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public LengthUnit getUnits() {
        return units;
    }

    public void setUnits(LengthUnit units) {
        this.units = units;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getPrecision() {
        return precision;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public boolean isPreserveStructure() {
        return preserveStructure;
    }

    public void setPreserveStructure(boolean preserveStructure) {
        this.preserveStructure = preserveStructure;
    }

    public boolean isSeparateAssemblies() {
        return separateAssemblies;
    }

    public void setSeparateAssemblies(boolean separateAssemblies) {
        this.separateAssemblies = separateAssemblies;
    }

    public boolean isTessellate() {
        return tessellate;
    }

    public void setTessellate(boolean tessellate) {
        this.tessellate = tessellate;
    }

    public FilterSettings getFilter() {
        return filter;
    }

    public void setFilter(FilterSettings filter) {
        this.filter = filter;
    }

    /** Where the imported tree is written (none: not written). */
    public File getOutput() {
        return output;
    }

    public void setOutput(File output) {
        this.output = output;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** Who hears of the imported archive (none: null). */
    public Consumer<ArchiveSource> getCallback() {
        return callback;
    }

    public void setCallback(Consumer<ArchiveSource> callback) {
        this.callback = callback;
    }

    /**
     * The lists are copied, so later changes to the caller's lists do not reach these. A null list
     * throws NullPointerException.
     */
    public void setResults(List<String> errors, List<String> warnings) {
        this.errors = new ArrayList<>(errors);
        this.warnings = new ArrayList<>(warnings);
    }

    /**
     * The held list itself is returned; changes through it change the stored results.
     */
    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
