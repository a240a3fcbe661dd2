package unnamed;

/**
 * The state of a file of the import folder against the project: new (not imported yet), outdated
 * (changed since its import), up to date, ignored by the user, deleted from the folder, or failed.
 * {@link #getIndex()} is the state's slot in the counts of {@link ValidationEnvironment#countByStatus}.
 */
public enum RecordState {
    NEW("New", "The file is not in the project yet", "new"),
    OUTDATED("Outdated", "The file changed since it was imported", "outdated"),
    UP_TO_DATE("Up to date", "The project holds the file as it is", "up_to_date"),
    UNDEFINED("Undefined", "The file's state is not known", "undefined"),
    IGNORED("Ignored", "The file is left out of the synchronisation", "ignored"),
    DELETED("Deleted", "The file was deleted from the import folder", "deleted"),
    ERROR("Error", "The file could not be read", "error");

    private static final String ICON_FOLDER = "icons/state/";

    private final String text;
    private final String tooltip;
    private final String icon;

    RecordState(String text, String tooltip, String icon) {
        this.text = text;
        this.tooltip = tooltip;
        this.icon = icon;
    }

    public int getIndex() {
        return ordinal();
    }

    public String getText() {
        return Messages2.getString(text);
    }

    public String getTooltip() {
        return Messages2.getString(tooltip);
    }

    public String getIconPath() {
        return ICON_FOLDER + icon;
    }

    @Override
    public String toString() {
        return getText();
    }
}
