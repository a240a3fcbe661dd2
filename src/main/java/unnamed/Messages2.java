package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The translation look-up: reads the resource bundle "messages" (src/main/resources/messages*.properties)
 * for the current locale. A key the bundle lacks reads as the key itself, so plain English keys work
 * without entries.
 */
public class Messages2 {

    private static final String BUNDLE_NAME = "messages";

    private static Locale locale = Locale.getDefault();
    private static ResourceBundle bundle;

    private Messages2() {
    }

    public static synchronized void init() {
        load(Locale.getDefault());
    }

    public static synchronized void setLocale(Locale newLocale) {
        load(newLocale == null ? Locale.getDefault() : newLocale);
    }

    public static synchronized Locale getLocale() {
        return locale;
    }

    private static void load(Locale newLocale) {
        locale = newLocale;
        try {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME, newLocale);
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    private static synchronized ResourceBundle bundle() {
        if (bundle == null) {
            load(locale);
        }
        return bundle;
    }

    /**
     * The text for a key in the current locale, with the arguments put in: {0}, {1}... placeholders
     * through MessageFormat, %s, %d... placeholders through String.format. Without arguments the text
     * comes back as it stands.
     */
    public static String get(String key, Object... args) {
        if (key == null) {
            return null;
        }
        String text = key;
        ResourceBundle b = bundle();
        if (b != null && b.containsKey(key)) {
            text = b.getString(key);
        }
        if (args == null || args.length == 0) {
            return text;
        }
        if (text.indexOf('{') >= 0) {
            return new MessageFormat(text, getLocale()).format(args);
        }
        if (text.indexOf('%') >= 0) {
            return String.format(getLocale(), text, args);
        }
        return text;
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String translate(String key) {
        return get(key);
    }

    public static String f(String key) {
        return get(key);
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String getText(String key) {
        return get(key);
    }
}
