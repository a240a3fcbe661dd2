package unnamed;

import java.io.PrintWriter;

/**
 * Something that writes its content as text.
 */
public interface Dumpable {
    /** The dump that writes nothing: it gives the text format's comment prefix and patterns. */
    Dumpable INSTANCE = new NoOpWriter();

    void writeTo(PrintWriter out);

    /** What comment lines of a dump begin with. */
    default String commentPrefix() {
        return "//";
    }

    /** The pattern with {0}, {1}... filled in by the arguments. */
    default String format(String pattern, Object... args) {
        return CollectionUtil.format(pattern, args);
    }
}
