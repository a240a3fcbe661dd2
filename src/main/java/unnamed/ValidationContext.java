package unnamed;

/**
 * One validation run over the files of a model: what it finds is reported into its report.
 */
public class ValidationContext {

    public final ImportReport reporter;

    public ValidationContext(ImportReport reporter) {
        this.reporter = reporter;
    }
}
