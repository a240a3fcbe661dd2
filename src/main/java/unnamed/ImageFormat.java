package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The image file formats the program writes, with their ImageIO format name and file extension.
 */
public enum ImageFormat {
    PNG("png"),
    JPG("jpg");

    private final String name;

    ImageFormat(String name) {
        this.name = name;
    }

    /** The ImageIO format name (png, jpg). */
    public String format() {
        return name;
    }

    /** The file extension with its dot (.png, .jpg). */
    public String extension() {
        return "." + name;
    }

    /**
     * Same as extension().
     */
    public String getExtension() {
        return extension();
    }

    /** The format a name stands for (PNG, png, .jpg, jpeg...), PNG when it names none. */
    public static ImageFormat fromName(String text) {
        if (text != null) {
            // Trimming, lower-casing and dropping one leading dot make " .JPEG" give JPG. Anything
            // else, empty and null included, gives PNG.
            String key = text.trim().toLowerCase(Locale.ROOT);
            if (key.startsWith(".")) {
                key = key.substring(1);
            }
            if (key.equals("jpg") || key.equals("jpeg")) {
                return JPG;
            }
        }
        return PNG;
    }

    /** The format a file's name ends with, PNG when it ends with none. */
    public static ImageFormat fromFile(File file) {
        if (file == null) {
            return PNG;
        }
        String name = file.getName();
        // Only the part after the last dot counts: "scan.tar.jpg" gives JPG, while "README" and
        // "a.gif" give PNG.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? PNG : fromName(name.substring(dot + 1));
    }

    /**
     * Same as fromFile.
     */
    public static ImageFormat detect(File file) {
        return fromFile(file);
    }

    /** The file chooser filter of the format's files ("PNG (*.png)"). */
    public FormatFileFilter toCandidate() {
        // The description uses the constant's name and the filter uses the lowercase name, e.g.
        // "JPG (*.jpg)" with extension jpg.
        return new FormatFileFilter(name() + " (*" + extension() + ")", new FileExtension(name));
    }
}
