package unnamed;

/**
 * The display settings the program's views share while it runs.
 */
public class SettingsManager {

    /** Whether the views draw the walk view's marker in the custom colours (the walk view's overlay is shown). */
    public static boolean useCustomColors;

    /** Whether the views are turned to an item the old way (the camera jumps; else it moves there). */
    public static boolean useLegacyCamera;
}
