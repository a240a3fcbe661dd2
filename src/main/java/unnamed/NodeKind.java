package unnamed;

/**
 * The folders of a project's tree that hold what came from outside: the imported files, the files
 * subscribed to from others, the files under validation, and the files loaded at every start.
 * {@link #code()} is the folder's type as its session's geometry reports it.
 */
public enum NodeKind {
    ImportedFiles("Imported files"),
    Subscriptions("Subscriptions"),
    ValidationProcess("Validation process"),
    AutoloadFiles("Autoload files");

    private final String label;

    NodeKind(String label) {
        this.label = label;
    }

    public int code() {
        return ordinal() + 1;
    }

    public String getLabel() {
        return Messages2.getString(label);
    }
}
