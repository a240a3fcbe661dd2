/*
 * Finds an icon from a directory and a base name by trying a fixed list of file suffixes in order.
 * A tint colour is chosen when the base name ends with one of three markers, and a default
 * resource is loaded with a warning when no candidate exists. Each candidate after index 0 is
 * recorded in the shared static loadedPaths list, which savePathList writes out one path per line.
 * drawOverlays stacks extra images onto a copy of an icon depending on substrings of its name. All
 * text constants come from a table decoded during class initialisation.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.text.ContentLoader;
import app.text.ContentHolder;
import app.text.ImageRef;
import app.text.SourceType;
import org.jogamp.vecmath.Point2i;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;

public class TintedIconLoader {

    private static final int[] STRING_KEYS = {114, 67, 44, 108, 43, 119, 8};
    /**
     * Must follow STRING_KEYS in text order, and must precede the fields below that index into it.
     */
    private static final String[] STRINGS = decodeStrings();

    /**
     * Order matters: resolveIcon tries index 0 only when SVGIconDisplay is enabled, and always
     * names index 1 in its warning.
     */
    private static String[] suffixes = {STRINGS[6], STRINGS[10], STRINGS[24], STRINGS[30], STRINGS[21]};
    /**
     * Public and mutable; it grows by one path for each candidate resolveIcon tries past index 0.
     */
    public static final List<Path> loadedPaths = new ArrayList<>();
    public static final String resourcePrefix = STRINGS[23];
    public static final String resourceSuffix = STRINGS[29];
    public static final String resourceRoot = STRINGS[26];
    public static final String defaultName = STRINGS[19];
    public static final String fileExtension = STRINGS[16];

    private TintedIconLoader() {
        // Throwing blocks instantiation, even through reflection, so the class is used only
        // through its static members.
        throw new IllegalStateException(STRINGS[9]);
    }

    /** Decodes the XOR-encoded string table of this class. */
    private static String[] decodeStrings() {
        // The 33 slots must equal the chunk count of both blocks together; the second block starts
        // writing at the count the first one returns.
        String[] strings = new String[33];
        int count = decodeBlock("\030\006k<m1X#\021.\033x>{1\0224\006u8m*\0237\030~\035\004\027w7q6\0355\023x=>6U\"Vv/{0Q&\01790s#Z\"\007\030\032v:u'Y\022(\000|+r#D\030\036p=z'Si\005o>\011\030\005|5{!I\"\022\004i\005o>\007\030\036p=z'S\020\016\025v7>,R3V\u007f6k,Y}V\015\022\002p5w6Dg\025u8m1\004i\006w>\004\030\030|.\017(\000|+r#D\030\030|.01K \007\030\005i5\u007f1U\007\030\032p7u'Y\022(\000|+r#D\030\032p7u'Yi\005o>", 8, 53, strings, 0);
        decodeBlock("R}\033\013Oz\017O\022I?\014`\012[\010}c\016Y\010T=F\007Oz\017O\022I?\006}{\023J\036U\004\014y\014[\031\002;\035\034\013K9Av\024S\027C=P3\025O[T0Md\022\025\006Kp\023R\010\010\004\014t\025Z\026ar\022R\024SxPv\035X[S0G3\025Q\032@=\002\001\015\022Me\031N\027F!}\u007f\023_\020B<\014`\012[\004\014`\012[\004\014c\022[\005\014y\014Y\034\006}{\023J\036U\011}`\031P\036D,Gw", 3, 80, strings, count);
        return strings;
    }

    /**
     * Decodes the chunks of one block into {@code out}, starting at {@code count}.
     * Every chunk after the first is preceded by a char holding its length.
     * Returns the number of entries filled so far.
     */
    private static int decodeBlock(String block, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        // Starting at -1 means the first pos++ lands on 0; after each chunk pos rests on the next
        // length char, which the following pos++ steps over.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = block.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // Each block's key is combined with STRING_KEYS cycled by j % 7, so two blocks
                // with different keys use different masks.
                chars[j] = (char) (chars[j] ^ (key ^ STRING_KEYS[j % 7]));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= block.length()) {
                return count;
            }
            length = block.charAt(pos);
        }
    }

    public static ImageIcon loadIconFromUrl(String parentPath, URL file, int size){
        // URL.getFile is passed on as the image name; when parentPath is non-empty, getBaseName
        // later drops its directory part.
        String imagename = file.getFile();
        return loadIconFromParts(parentPath, imagename, size);
    }

    public static ImageIcon loadIconFromString(@NotNull String imagename, int size){
        // FilenameUtils splits "a/b/run.png" into the directory "a/b/" and the name "run.png".
        String parentPath = FilenameUtils.getPath(imagename);
        imagename = FilenameUtils.getName(imagename);
        return loadIconFromParts(parentPath, imagename, size);
    }

    public static @Nullable ImageIcon loadIconFromPath(@Nullable Path path, int size){
        if (path == null) {
            return null;
        }
        // The path needs a parent; a bare file name makes getParent return null and this call
        // fail.
        return loadIconFromParts(path.getParent().toString(), path.getFileName().toString(), size);
    }

    public static @Nullable ImageIcon loadIconFromParts(@NotNull String parentPath, @Nullable String imagename, int size) {
        Color tint = null;
        String suffix = "";
        // With no directory given, the directory part is split out of imagename instead.
        if (parentPath.isEmpty() && imagename != null) {
            parentPath = FilenameUtils.getPath(imagename);
            imagename = FilenameUtils.getName(imagename);
        }
        if (imagename != null) {
            // getBaseName strips both directory and extension, so "icons/run.png" becomes "run".
            imagename = FilenameUtils.getBaseName(imagename);
            // Only the first matching marker applies. String.replace removes every occurrence of
            // the suffix text, not just the trailing one. The first and third branches use the
            // same colour.
            if (imagename.endsWith(STRINGS[0])) {
                imagename = imagename.replace(STRINGS[18], "");
                tint = new Color(35,170,255);
                suffix = STRINGS[18];
            } else if (imagename.endsWith(STRINGS[20])) {
                imagename = imagename.replace(STRINGS[31], "");
                tint = new Color(255,162,33);
                suffix = STRINGS[31];
            } else if (imagename.endsWith(STRINGS[5])) {
                imagename = imagename.replace(STRINGS[32], "");
                tint = new Color(35,170,255);
                suffix = STRINGS[32];
            }
        }
        // An empty parentPath yields an empty Path, so resolve returns just the file name.
        Path file = Paths.get(parentPath);
        return resolveIcon(file, imagename, size, tint, suffix);
    }

    public static boolean resourceExists(URL resource){
        if (resource == null) {
            return false;
        }
        // A stream that opens counts as existing and is closed by try-with-resources. A failed
        // open falls through to checking URL.getFile as a local file.
        try (InputStream in = resource.openStream()) {
            if (in != null) {
                return true;
            }
        } catch (IOException ioex) {
            // fall back to a file check below
        }
        File file = new File(resource.getFile());
        return file.exists();
    }

    public static @Nullable ImageIcon resolveIcon(Path file, String imagename, int size, Color tint, String suffix) {
        ImageIcon icon = null;
        // A tinted suffix is added at index 0 only when it equals STRINGS[18]; from index 1 on it
        // is always added. With imagename "run" and suffix "" the candidate at i = 1 is "run" +
        // suffixes[1].
        for (int i = Feature.SVGIconDisplay.isEnabled() ? 0 : 1; i < suffixes.length; i++) {
            URL fixedilename;
            if(i<=0 || suffix == null) {
                if(STRINGS[18].equals(suffix)){
                    fixedilename = AppResourceLocator.toResourceUrl(file.resolve(imagename + suffix + suffixes[i]));
                } else {
                    fixedilename = AppResourceLocator.toResourceUrl(file.resolve(imagename + suffixes[i]));
                }
            } else {
                fixedilename = AppResourceLocator.toResourceUrl(file.resolve(imagename + suffix + suffixes[i]));
            }
            if (i != 0){
                // The recorded path leaves out the tint suffix even when the candidate used it.
                loadedPaths.add(file.resolve(imagename + suffixes[i]));
            }
            // The first existing candidate wins. Only the suffix equal to STRINGS[28], ignoring
            // case, is loaded with the tint; the others go through ValueFormatter without it.
            if(resourceExists(fixedilename)){
                if(suffixes[i].equalsIgnoreCase(STRINGS[28])){
                    icon = ImageIcons.loadIcon(fixedilename, size, tint);
                } else {
                    icon = ValueFormatter.loadIcon(fixedilename, size);
                }
                icon.setDescription(fixedilename.toString());
                break;
            }
        }
        if(icon == null){
            // The fallback resource still gets the tint. The warning names the untinted
            // suffixes[1] candidate whatever was tried.
            icon = ImageIcons.loadIcon(AppResourceLocator.getBaseResource(STRINGS[17]), size, tint);
            Log.logger.warn(STRINGS[8] + file + imagename + suffix + suffixes[1] + STRINGS[22]);
        }
        return icon;
    }

    public static List<Path> getLoadedPaths() {
        return loadedPaths;
    }

    public static void savePathList(Path file){
        // The flag only chooses the loop's starting state. Cleared, it is an ordinary hasNext/next
        // loop. Set, the first next() runs unchecked, so an empty list throws
        // NoSuchElementException, which is not caught here.
        boolean append = TextControlSpec.isActive();
        FileChecker.prepare(file);
        try {
            file.toFile().createNewFile();
        } catch (IOException ex) {
            Log.logger.error(ex);
            return;
        }
        // PrintWriter(File) truncates any existing file, so createNewFile above only matters when
        // the file is absent.
        try (PrintWriter out = new PrintWriter(file.toFile())) {
            Iterator<Path> iterator = loadedPaths.iterator();
            // with the flag set, the first entry is written before any hasNext check
            boolean checkNext = !append;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    out.println(iterator.next());
                    checkNext = true;
                }
            }
        } catch (FileNotFoundException ex) {
            Log.logger.error(ex);
        }
    }

    public static ImageIcon overlayIcon(ImageIcon icon, String imagename){
        // The icon's image must be a BufferedImage, or the cast throws ClassCastException.
        BufferedImage overlaidimage = drawOverlays(imagename, (BufferedImage) icon.getImage());
        return new ImageIcon(overlaidimage);
    }

    public static BufferedImage drawOverlays(String imagename, BufferedImage icon) {
        // An ARGB copy of the same size gets the original drawn first, so overlays land on top.
        // The checks are independent, and several markers stack in this order, each as a 16-pixel
        // render at the origin.
        BufferedImage overlaidimage = new BufferedImage(icon.getWidth(), icon.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D filler;
        filler = overlaidimage.createGraphics();
        filler.drawImage(icon, 0, 0, null);
        URL link;
        if (imagename.contains(STRINGS[3])) {
            link = AppResourceLocator.getBaseResource(STRINGS[27]);
            filler.drawImage(SvgRenderer.render(link, 16), 0, 0, null);
        }
        if (imagename.contains(STRINGS[14])) {
            link = AppResourceLocator.getBaseResource(STRINGS[15]);
            filler.drawImage(SvgRenderer.render(link, 16), 0, 0, null);
        }
        if (imagename.contains(STRINGS[7])) {
            link = AppResourceLocator.getBaseResource(STRINGS[4]);
            filler.drawImage(SvgRenderer.render(link, 16), 0, 0, null);
        }
        if (imagename.contains(STRINGS[11])) {
            link = AppResourceLocator.getBaseResource(STRINGS[12]);
            filler.drawImage(SvgRenderer.render(link, 16), 0, 0, null);
        }
        if (imagename.contains(STRINGS[13])) {
            String filename = STRINGS[1];
            final BufferedImage image;
            try {
                Path path = Paths.get(filename);
                final Point2i xy = new Point2i(170,170);
                image = ImageWriter.resize(ContentLoader.DEFAULT.load(ImageRef.of(SourceType.APP_PACKAGE, path)).with(ContentHolder.defaults()).read(), xy.x, xy.y);
                // The 170x170 image is centred with an offset of 5 right and 40 down. For a
                // 256x256 icon it is drawn at x = 5 + 43 = 48 and y = 40 + 43 = 83.
                filler.drawImage(image, 5+(overlaidimage.getWidth()-xy.x)/2, 40+(overlaidimage.getHeight()-xy.y)/2, null);
            } catch (IOException ex) {
                // A failed load skips only this overlay; the other overlays are still returned.
                Log.logger.error(STRINGS[2]);
                Log.logger.error(Log.describe(ex));
            }
        }
        filler.dispose();
        return overlaidimage;
    }

    public static ImageIcon loadScaledIcon(String filename, int size){
        final BufferedImage image = loadImage(filename);
        if(image == null){
            // A null image is logged and null returned, so callers must handle a missing icon.
            Log.logger.error(STRINGS[25] + filename);
            return null;
        }
        ImageIcon icon = new ImageIcon( image );
        java.awt.Image img = icon.getImage();
        // Scales to a size by size square regardless of the source's aspect ratio.
        java.awt.Image smoothImg = img.getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH);
        icon = new ImageIcon( smoothImg );
        return icon;
    }

    /**
     * @deprecated use {@link #readImage(Path)}
     */
    @Deprecated
    public static BufferedImage loadImage(String filename) {
        return readImage(Paths.get(filename));
    }

    public static BufferedImage readImage(Path path) {
        return ContentLoader.DEFAULT.load(ImageRef.of(SourceType.APP_PACKAGE, path)).with(ContentHolder.defaults()).tryRead();
    }
}
