package unnamed;

import java.util.Locale;

/**
 * A message: a key of the translation bundle with its arguments, turned into text (toString) in the
 * current locale when it is shown. A message without key (new Messages(null, text)) is its text as it
 * stands. Arguments that are messages themselves are put in as their text.
 * The static look-ups are those of Messages2 with arguments.
 */
public class Messages {

    public static final Messages EMPTY = new Messages("");
    public static final Messages NONE = EMPTY;
    public static final Messages DEFAULT = EMPTY;
    public static final Messages STANDARD = EMPTY;
    public static final Messages DEFAULT_STYLE = EMPTY;
    public static final Messages shared = EMPTY;
    public static final Messages g = EMPTY;
    public static final Messages MENU_LABEL = EMPTY;
    public static final Messages ERROR_TITLE = new Messages("Error");

    private final String key;
    private final Object[] args;

    public Messages(String key, Object... args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    public Messages(Messages other) {
        this(other == null ? "" : other.key, other == null ? new Object[0] : other.args);
    }

    /** The message fixed to its text in the current locale: a message without key. */
    public Messages normalized() {
        if (key == null) {
            return this;
        }
        return new Messages(null, toString());
    }

    @Override
    public String toString() {
        if (key == null) {
            StringBuilder sb = new StringBuilder();
            for (Object arg : args) {
                sb.append(arg);
            }
            return sb.toString();
        }
        return Messages2.get(key, args);
    }

    public static String get(String key, Object... args) {
        return Messages2.get(key, args);
    }

    public static String format(String key, Object... args) {
        return get(key, args);
    }

    public static String a(String key, Object... args) {
        return get(key, args);
    }

    public static String getMessage(String key, Object... args) {
        return get(key, args);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String text(String key) {
        return get(key);
    }

    public static Locale getLocale() {
        return Messages2.getLocale();
    }
}
