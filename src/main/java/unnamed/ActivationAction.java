package unnamed;

/**
 * What the buttons of the {@link LicenseActivationDialog} do; the name is the button's action command.
 */
public enum ActivationAction {
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE,
    NONE;

    /** The action of an action command, NONE for any other command. */
    public static ActivationAction fromCommand(String command) {
        for (ActivationAction action : values()) {
            if (action.name().equals(command)) {
                return action;
            }
        }
        return NONE;
    }
}
