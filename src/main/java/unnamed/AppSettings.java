package unnamed;

import java.util.prefs.Preferences;

/**
 * The user's settings of the program's user interface, kept in the user's preferences.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    /** Whether the program plays its sounds (the page tool bar's toggle). */
    public static final Option toggleOption = new Option("sound", true);

    /** Whether the tables of the settings print each change they take (see ConfigTableModel). */
    public boolean debug;

    public static AppSettings getInstance() {
        return instance;
    }

    /** A switch of the user interface, kept in the user's preferences under its key. */
    public static class Option {
        private final String key;
        private final boolean defaultValue;

        public Option(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean isEnabled() {
            return Preferences.userNodeForPackage(AppSettings.class).getBoolean(key, defaultValue);
        }

        public void setEnabled(boolean enabled) {
            Preferences.userNodeForPackage(AppSettings.class).putBoolean(key, enabled);
        }
    }
}
