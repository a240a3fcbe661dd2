package unnamed;

/**
 * The looks the program offers: the JTattoo themes and Nimbus. The index is the theme's place in
 * {@link ThemeManager#themeNames}; the name is the one shown to the user and kept in the settings.
 */
public enum LookAndFeelType {
    AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
    FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
    MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
    ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
    GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
    HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
    NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
    TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
    NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

    private final String displayName;
    private final String className;

    LookAndFeelType(String displayName, String className) {
        this.displayName = displayName;
        this.className = className;
    }

    /** The look of the index; an index out of range gives the default look, ALUMINIUM. */
    public static LookAndFeelType fromIndex(int index) {
        LookAndFeelType[] types = values();
        return index >= 0 && index < types.length ? types[index] : ALUMINIUM;
    }

    public int getIndex() {
        return ordinal();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
