package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads icons and images from the resources on the class path (src/main/resources). An icon is
 * named by a folder and a file name, with or without its extension (.png, .gif and .jpg are tried),
 * and comes back scaled to fit a square of the size asked for. An icon that is not there comes back
 * as a blank (transparent) icon of that size, so a missing image never breaks a window.
 */
public class IconLoader {

    private static final String[] EXTENSIONS = { ".png", ".gif", ".jpg" };

    private static final int DEFAULT_SIZE = 16;

    private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();

    /** The icon folder/name scaled to size x size; a blank icon of that size where there is none. */
    public static ImageIcon loadIconFromParts(final String folder, final String name, final int size) {
        final String path = join(folder, name);
        final String key = path + '@' + size;
        final ImageIcon cached = icons.get(key);
        if (cached != null) {
            return cached;
        }
        ImageIcon icon = null;
        final BufferedImage image = path.isEmpty() ? null : loadImage(path);
        if (image != null) {
            BufferedImage scaled = image;
            if (size > 0 && (image.getWidth() != size || image.getHeight() != size)) {
                final Dimension d = ImageWriter.fitSize(image.getWidth(), image.getHeight(), new Dimension(size, size));
                scaled = ImageWriter.resize(image, d.width, d.height);
            }
            icon = new ImageIcon(scaled);
        } else {
            final int s = size > 0 ? size : DEFAULT_SIZE;
            icon = new ImageIcon(new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB));
            Log.logger.warn("Icon not found, a blank one stands in: " + path);
        }
        icon.setDescription(path);
        icons.put(key, icon);
        return icon;
    }

    public static ImageIcon load(final String folder, final String name, final int size) {
        return loadIconFromParts(folder, name, size);
    }

    public static ImageIcon loadIcon(final String folder, final String name, final int size) {
        return loadIconFromParts(folder, name, size);
    }

    public static ImageIcon getIcon(final String folder, final String name, final int size) {
        return loadIconFromParts(folder, name, size);
    }

    /** The icon at a resource path (folder and name in one) scaled to size x size. */
    public static ImageIcon loadScaledIcon(final String path, final int size) {
        return loadIconFromParts("", path, size);
    }

    /** The icon at a path in the resources; null where no path is given. */
    public static ImageIcon loadIconFromPath(final Path path, final int size) {
        if (path == null) {
            return null;
        }
        final Path parent = path.getParent();
        final Path file = path.getFileName();
        return loadIconFromParts(parent == null ? "" : parent.toString(), file == null ? "" : file.toString(), size);
    }

    /** The image at a resource path (unscaled), or null where there is none. */
    public static BufferedImage loadImage(final String path) {
        if (path == null) {
            return null;
        }
        final String resource = join("", path);
        final URL url = findResource(resource);
        return url == null ? null : ImageWriter.toImage(url);
    }

    /** The resource itself, else, where the name has no extension, the first of name.png, .gif, .jpg. */
    private static URL findResource(final String resource) {
        if (resource.isEmpty()) {
            return null;
        }
        final ClassLoader loader = IconLoader.class.getClassLoader();
        final URL url = loader.getResource(resource);
        if (url != null) {
            return url;
        }
        final int slash = resource.lastIndexOf('/');
        if (resource.indexOf('.', slash + 1) < 0) {
            for (final String ext : EXTENSIONS) {
                final URL found = loader.getResource(resource + ext);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** folder/name as a class-path resource name: forward slashes, no doubled or leading slash. */
    private static String join(final String folder, final String name) {
        String f = folder == null ? "" : folder.replace('\\', '/');
        String n = name == null ? "" : name.replace('\\', '/');
        String path = f.isEmpty() ? n : (n.isEmpty() ? f : f + '/' + n);
        while (path.contains("//")) {
            path = path.replace("//", "/");
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
