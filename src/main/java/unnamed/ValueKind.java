package unnamed;

/**
 * Kinds of values: the item properties (name, creator, creation date, export), the licence providers
 * (UNDEFINED, LICENSE4J, CRYPTLEX) and the kinds of messages shown to the user (ERROR, WARNING, QUESTION).
 */
public enum ValueKind implements Cell {
    NAME,
    CREATOR,
    DATE_CREATED,
    EXPORT,

    UNDEFINED,
    LICENSE4J,
    CRYPTLEX,

    ERROR,
    WARNING,
    QUESTION;

    @Override
    public String getName() {
        return name();
    }

    /** The constant of that name (case and surrounding blanks ignored), else UNDEFINED. */
    public static ValueKind fromString(String name) {
        if (name != null) {
            String s = name.trim();
            for (ValueKind kind : values()) {
                if (kind.name().equalsIgnoreCase(s)) {
                    return kind;
                }
            }
        }
        return UNDEFINED;
    }
}
