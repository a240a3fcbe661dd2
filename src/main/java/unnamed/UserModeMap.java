package unnamed;

import java.util.Properties;

/**
 * The users' working modes of a shared project ({@link Mode} by user name), as the project's settings
 * list them; a user the settings do not name works as a plain user.
 */
public class UserModeMap {

    private final Properties modes = new Properties();

    public void setMode(String user, Mode mode) {
        // Stored by enum name. A null user or mode throws, while getMode maps a null user to "".
        modes.setProperty(user, mode.name());
    }

    /** The mode's name for the user: USER or VALIDATION. */
    public String getMode(String user) {
        // A user without an entry works as USER.
        return modes.getProperty(user == null ? "" : user, Mode.USER.name());
    }
}
