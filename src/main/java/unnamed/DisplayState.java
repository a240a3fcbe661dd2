package unnamed;

/**
 * The display state the adjustment panel of a {@link SettingsDialog} keeps while it is hidden: which of
 * the two display settings (the colour one, true, or the grey one, false) was shown; null while the
 * panel follows the visible view.
 */
class DisplayState {
    final SettingsDialog owner;

    /** The choice kept: true for the colour settings, false for the grey ones, null for none. */
    Boolean colorOverride;

    DisplayState(SettingsDialog dialog) {
        owner = dialog;
    }
}
