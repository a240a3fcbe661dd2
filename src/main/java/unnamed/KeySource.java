package unnamed;

/**
 * Where the {@link KeySourceDialog} takes a licence key from: typed in, or from a licence server.
 */
public enum KeySource {
    ENTER_KEY("Enter a licence key"),
    QUERY_SERVER("Ask a licence server");

    private final String label;

    KeySource(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return Messages2.get(label);
    }
}
