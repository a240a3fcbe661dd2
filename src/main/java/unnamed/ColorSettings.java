package unnamed;

/** The colour scheme of the views, kept in the quality settings by its name. */
public class ColorSettings {

    /** The name of the colour scheme. */
    public static String value = "default";
}
