package unnamed;

/**
 * A value kept as text together with the class it stands for (a link kept as the text of a URI, say).
 */
public class ClassRef {
    private final String text;
    private final Class<?> type;

    public ClassRef(String text, Class<?> type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public String toString() {
        return text;
    }
}
