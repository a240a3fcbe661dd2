package unnamed;

/**
 * A set of values for the 3D view's tuning in the settings dialog (see {@link ThemePanel}): the
 * brightness in percent (-100 to 100), the size (2 to ThemePanel.MAX_SIZE) and the flag.
 */
public interface ThemePreset {

    int getBrightness();

    int getSize();

    boolean isFlag();
}
