package app.text;

import java.nio.file.Path;

/**
 * A text the program loads: where it comes from (its source type and path) and, once loaded, the text.
 */
public class LoadedText {
    private final SourceType source;
    private final Path path;
    private final String text;

    /**
     * Every field is final: loading gives a new LoadedText, never changes this one.
     */
    private LoadedText(SourceType source, Path path, String text) {
        this.source = source;
        this.path = path;
        this.text = text;
    }

    /** The text at the path, not loaded yet. */
    public static LoadedText of(SourceType source, Path path) {
        return new LoadedText(source, path, null);
    }

    /**
     * Keeps source and path and adds the text; this instance stays unloaded.
     */
    LoadedText withText(String text) {
        return new LoadedText(source, path, text);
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
