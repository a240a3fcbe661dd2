package unnamed;

/**
 * The tabs of the preferences dialog, in their order: title and icon (the icon is looked up
 * in the folder of the tab's state, see PreferencesDialog#refreshTabIcons).
 */
public enum SettingsTab {
    GENERAL("General", "general"),
    SHARING("Sharing", "sharing"),
    BINDINGS("Bindings", "bindings"),
    INTERFACE("Interface", "interface"),
    SYSTEM("System", "system");

    /** The folder of the tabs' icons. */
    private static final String ICONS = "icons/tabs";

    private final String title;
    private final String iconPath;

    SettingsTab(String title, String iconPath) {
        this.title = title;
        this.iconPath = iconPath;
    }

    public String getTitle() {
        return Messages2.getString(title);
    }

    /** The icon the tab is first shown with (see PreferencesDialog#refreshTabIcons for the icons of its states). */
    public javax.swing.Icon getTooltip() {
        return IconLoader.loadIconFromParts(ICONS, iconPath, 24);
    }

    public String getIconPath() {
        return iconPath;
    }

    /** The tab at the index; null beyond the tabs. */
    public static SettingsTab fromOrdinal(int index) {
        SettingsTab[] tabs = values();
        return index >= 0 && index < tabs.length ? tabs[index] : null;
    }
}
