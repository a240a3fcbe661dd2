package unnamed;

import java.util.List;

/**
 * Checks the records of the program's tab-separated data files: a record is a line split into its
 * fields; lines that start with the comment prefix are no records.
 */
public interface Validator {
    /** The check of the data files the program writes: a record has at least one field. */
    Validator INSTANCE = bits -> bits != null && !bits.isEmpty();

    boolean accepts(List<String> bits);

    default String commentPrefix() {
        return "#";
    }
}
