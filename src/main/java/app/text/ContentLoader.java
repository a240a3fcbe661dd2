package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.Log;

/**
 * Loads what the program reads from its own package (resources on the class path) or from files.
 */
public class ContentLoader {
    /** The loader the program uses, under each name its callers use. */
    public static final ContentLoader current = new ContentLoader();
    /**
     * Every alias is the same instance.
     */
    public static final ContentLoader DEFAULT = current;
    public static final ContentLoader loader = current;
    public static final ContentLoader images = current;
    public static final ContentLoader shared = current;
    public static final ContentLoader INSTANCE = current;

    protected ContentLoader() {
    }

    /** The image file at the path, read when its pixels are first asked for. */
    public LoadedImage load(java.nio.file.Path path) {
        return new LoadedImage(path);
    }

    /**
     * The image the reference names, read when its pixels are first asked for: from the program's
     * package for APP_PACKAGE (the path is the resource name, folders split by '/'), from the file
     * system otherwise. A reference without a path gives an image that cannot be read.
     */
    public LoadedImage load(ImageRef ref) {
        if (ref == null) {
            // A null reference gives an image with no path.
            return new LoadedImage((java.nio.file.Path) null);
        }
        // An image already in memory is used as it is, with nothing read.
        if (ref.getImage() != null) {
            return new LoadedImage(ref.getPath(), ref.getImage());
        }
        LoadedImage image;
        if (ref.getType() == SourceType.APP_PACKAGE && ref.getPath() != null) {
            // Class loader resource names use '/', so backslash separators are replaced.
            String name = ref.getPath().toString().replace('\\', '/');
            image = new LoadedImage(ref.getPath(), ContentLoader.class.getClassLoader().getResource(name));
        } else {
            image = new LoadedImage(ref.getPath());
        }
        // Read here at once, where load(Path) leaves the reading for later.
        image.load();
        return image;
    }

    /** An image the program made, held in memory (its reference names it: see {@link LoadedImage#getRef()}). */
    public LoadedImage create(java.awt.image.BufferedImage pixels) {
        return new LoadedImage(null, pixels);
    }

    /**
     * The text the reference names, read as UTF-8: from the program's package for APP_PACKAGE (the
     * path is the resource name, folders split by '/'), from the file system otherwise. The text of
     * the result is null when it cannot be read.
     */
    public LoadedText load(LoadedText ref) {
        // The path must not be null. The name is set before the try so the warnings below can use
        // it.
        String name = ref.getPath().toString().replace('\\', '/');
        try {
            if (ref.getSource() == SourceType.APP_PACKAGE) {
                try (InputStream in = ContentLoader.class.getClassLoader().getResourceAsStream(name)) {
                    // A missing resource gives null text and a warning, not an exception.
                    if (in == null) {
                        Log.logger.warn("No resource " + name + " in the program's package");
                        return ref.withText(null);
                    }
                    return ref.withText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            return ref.withText(new String(Files.readAllBytes(ref.getPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + name + ": " + e.getMessage());
            return ref.withText(null);
        }
    }

    /** Reads the image's pixels where they are not read yet; gives the image. */
    public LoadedImage load(LoadedImage image) {
        // A null image is passed back as null.
        if (image != null) {
            image.load();
        }
        return image;
    }

    /** The image the reference names as a texture (see TextureHandle); an empty one where it cannot be read. */
    public TextureHandle toTexture(ImageRef ref) {
        return createTexture(load(ref));
    }

    /** The image as a texture; an empty one where it cannot be read. */
    public TextureHandle createTexture(LoadedImage image) {
        java.awt.image.BufferedImage pixels = image != null ? image.getImage() : null;
        // A null image, or one whose pixels cannot be read, gives an empty texture.
        return pixels != null ? new TextureHandle(pixels) : TextureHandle.empty();
    }
}
