package app.text;

import java.nio.file.Path;

/**
 * A text the program loads: where it comes from (its source type and path) and, once loaded, the text.
 */
public class ValueHolder {
    private final SourceType source;
    private final Path path;
    private final String text;

    private ValueHolder(SourceType source, Path path, String text) {
        this.source = source;
        this.path = path;
        this.text = text;
    }

    /** The text at the path, not loaded yet. */
    public static ValueHolder of(SourceType source, Path path) {
        return new ValueHolder(source, path, null);
    }

    ValueHolder withText(String text) {
        return new ValueHolder(source, path, text);
    }

    public SourceType getSource() {
        return source;
    }

    public Path getPath() {
        return path;
    }

    /** The loaded text; null when it is not loaded or could not be read. */
    public String getText() {
        return text;
    }
}
