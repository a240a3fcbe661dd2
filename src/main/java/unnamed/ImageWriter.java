package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Image helpers over java.awt.image and javax.imageio: reading, writing, resizing, cropping,
 * copying, converting, blurring and levelling images, and packing colours into ARGB ints.
 */
public class ImageWriter {

    private static final String DEFAULT_FORMAT = "png";

    private static String[] flags;

    public static void flush(final String[] newFlags) {
        flags = newFlags;
    }

    // reading

    /** Reads an image file; null (logged) where it is missing or cannot be decoded. */
    public static BufferedImage read(final File file) {
        if (file == null || !file.isFile()) {
            Log.logger.warn("Image file not found: " + file);
            return null;
        }
        try {
            final BufferedImage image = ImageIO.read(file);
            if (image == null) {
                Log.logger.warn("No image reader for " + file);
            }
            return image;
        } catch (IOException ex) {
            Log.logger.error("Cannot read image " + file + ": " + ex.getMessage());
            return null;
        }
    }

    /** Reads an image from a file path, else from a resource of that name on the class path. */
    public static BufferedImage read(final String name) {
        if (name == null) {
            return null;
        }
        final File file = new File(name);
        if (file.isFile()) {
            return read(file);
        }
        String resource = name.replace('\\', '/');
        while (resource.startsWith("/")) {
            resource = resource.substring(1);
        }
        final URL url = ImageWriter.class.getClassLoader().getResource(resource);
        if (url == null) {
            Log.logger.warn("Image not found: " + name);
            return null;
        }
        return toImage(url);
    }

    /** Reads the image a URL points at; null (logged) where there is none or it cannot be decoded. */
    public static BufferedImage toImage(final URL url) {
        if (url == null) {
            Log.logger.warn("No image resource given");
            return null;
        }
        try (InputStream in = url.openStream()) {
            final BufferedImage image = ImageIO.read(in);
            if (image == null) {
                Log.logger.warn("No image reader for " + url);
            }
            return image;
        } catch (IOException ex) {
            Log.logger.error("Cannot read image " + url + ": " + ex.getMessage());
            return null;
        }
    }

    /** The width and height of an image file read from its header, or null where it cannot be read. */
    public static Dimension readSize(final File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in != null) {
                final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    final ImageReader reader = readers.next();
                    try {
                        reader.setInput(in, true, true);
                        return new Dimension(reader.getWidth(0), reader.getHeight(0));
                    } finally {
                        reader.dispose();
                    }
                }
            }
        } catch (IOException ex) {
            Log.logger.warn("Cannot read the size of " + file + ": " + ex.getMessage());
            return null;
        }
        final BufferedImage image = read(file);
        return image == null ? null : new Dimension(image.getWidth(), image.getHeight());
    }

    public static Dimension readDimensions(final File file) {
        return readSize(file);
    }

    // writing

    /** Writes an image in the format its file name ends with (PNG where that names none). */
    public static boolean write(final BufferedImage image, final File file) {
        if (image == null || file == null) {
            return false;
        }
        String format = DEFAULT_FORMAT;
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        if (dot > 0 && dot < name.length() - 1) {
            final String suffix = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (ImageIO.getImageWritersBySuffix(suffix).hasNext()) {
                format = suffix;
            }
        }
        BufferedImage out = image;
        if (!format.equals("png") && !format.equals("gif") && !format.equals("tif") && !format.equals("tiff")
                && image.getColorModel().hasAlpha()) {
            // JPEG and BMP hold no alpha
            out = convert(image, BufferedImage.TYPE_INT_RGB);
        }
        try {
            final File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            if (!ImageIO.write(out, format, file)) {
                Log.logger.error("No image writer for " + format + " (" + file + ")");
                return false;
            }
            return true;
        } catch (IOException ex) {
            Log.logger.error("Cannot write image " + file + ": " + ex.getMessage());
            return false;
        }
    }

    /** Writes an image in the given format (the file keeps the name it is given). */
    public static boolean write(final BufferedImage image, final File file, final ImageFormat format) {
        if (image == null || file == null) {
            return false;
        }
        final String name = format != null ? format.format() : DEFAULT_FORMAT;
        BufferedImage out = image;
        if (!name.equals("png") && image.getColorModel().hasAlpha()) {
            // JPEG holds no alpha
            out = convert(image, BufferedImage.TYPE_INT_RGB);
        }
        try {
            final File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            if (!ImageIO.write(out, name, file)) {
                Log.logger.error("No image writer for " + name + " (" + file + ")");
                return false;
            }
            return true;
        } catch (IOException ex) {
            Log.logger.error("Cannot write image " + file + ": " + ex.getMessage());
            return false;
        }
    }

    public static boolean write(final BufferedImage image, final String file, final ImageFormat format) {
        return file != null && write(image, new File(file), format);
    }

    public static boolean write(final BufferedImage image, final java.nio.file.Path file, final ImageFormat format) {
        return file != null && write(image, file.toFile(), format);
    }

    /** Writes an image under a name in the working folder in a format; the format's extension is added where the name lacks it. */
    public static boolean save(final BufferedImage image, final String name, final ImageFormat format) {
        if (name == null) {
            return false;
        }
        final String extension = format.extension();
        final String fileName = name.toLowerCase(Locale.ROOT).endsWith(extension) ? name : name + extension;
        return write(image, new File(fileName), format);
    }

    /** Writes an image under a name in the working folder, as PNG unless the name ends with an image suffix. */
    public static boolean save(final BufferedImage image, final String name) {
        if (name == null) {
            return false;
        }
        String fileName = name;
        final int dot = name.lastIndexOf('.');
        final String suffix = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (suffix.isEmpty() || !ImageIO.getImageWritersBySuffix(suffix).hasNext()) {
            fileName = name + "." + DEFAULT_FORMAT;
        }
        return write(image, new File(fileName));
    }

    // conversion

    /** A copy of the image as TYPE_INT_ARGB (one int per pixel). */
    public static BufferedImage convert(final BufferedImage image) {
        return convert(image, BufferedImage.TYPE_INT_ARGB);
    }

    private static BufferedImage convert(final BufferedImage image, final int type) {
        if (image == null) {
            return null;
        }
        final BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), type);
        final Graphics2D g = out.createGraphics();
        if (!out.getColorModel().hasAlpha()) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, out.getWidth(), out.getHeight());
        }
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    /** A copy of the image in the layout the screen draws fastest. */
    public static BufferedImage toDisplayImage(final BufferedImage image) {
        if (image == null) {
            return null;
        }
        if (GraphicsEnvironment.isHeadless()) {
            return copyImage(image);
        }
        final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        final BufferedImage out = gc.createCompatibleImage(image.getWidth(), image.getHeight(),
                image.getColorModel().hasAlpha() ? Transparency.TRANSLUCENT : Transparency.OPAQUE);
        final Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    /** A deep copy: same type and pixels, its own raster. */
    public static BufferedImage copyImage(final BufferedImage image) {
        if (image == null) {
            return null;
        }
        final ColorModel cm = image.getColorModel();
        final WritableRaster raster = cm.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
        image.copyData(raster);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /** The part of an image in a rectangle (clipped to the image); it shares the image's pixels. */
    public static BufferedImage crop(final BufferedImage image, final int x, final int y, final int width, final int height) {
        final int x0 = Math.max(0, Math.min(x, image.getWidth() - 1));
        final int y0 = Math.max(0, Math.min(y, image.getHeight() - 1));
        final int w = Math.max(1, Math.min(width, image.getWidth() - x0));
        final int h = Math.max(1, Math.min(height, image.getHeight() - y0));
        return image.getSubimage(x0, y0, w, h);
    }

    /** All pixels of an image in the raster's own transfer form, for setDataElements. */
    public static Object getRasterData(final BufferedImage image) {
        return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
    }

    /** The image flipped top to bottom. */
    public static BufferedImage mirror(final BufferedImage image) {
        if (image == null) {
            return null;
        }
        final int w = image.getWidth();
        final int h = image.getHeight();
        final BufferedImage out = newImageLike(image, w, h);
        final int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRGB(0, y, w, 1, row, 0, w);
            out.setRGB(0, h - 1 - y, w, 1, row, 0, w);
        }
        return out;
    }

    // scaling

    /** The largest size with the image's aspect that fits in the box (at least 1 x 1); a side of 0 leaves that side free. */
    public static Dimension fitSize(final int width, final int height, final Dimension box) {
        if (width <= 0 || height <= 0) {
            return new Dimension(Math.max(1, box.width), Math.max(1, box.height));
        }
        final double scaleX = box.width > 0 ? (double) box.width / width : Double.MAX_VALUE;
        final double scaleY = box.height > 0 ? (double) box.height / height : Double.MAX_VALUE;
        final double scale = box.width <= 0 && box.height <= 0 ? 1.0 : Math.min(scaleX, scaleY);
        return new Dimension(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)));
    }

    /** The image scaled to fit in a size, keeping its aspect. */
    public static BufferedImage scale(final BufferedImage image, final Dimension size) {
        final Dimension d = fitSize(image.getWidth(), image.getHeight(), size);
        return resize(image, d.width, d.height);
    }

    public static BufferedImage resize(final BufferedImage image, final int width, final int height) {
        return resize(image, width, height, Image.SCALE_SMOOTH);
    }

    /**
     * The image drawn at a new size. The hint is one of java.awt.Image's SCALE_ flags: SCALE_FAST and
     * SCALE_REPLICATE take the nearest pixel, SCALE_SMOOTH and SCALE_AREA_AVERAGING interpolate
     * bicubically (shrinking in halving steps), anything else bilinearly.
     */
    public static BufferedImage resize(final BufferedImage image, final int width, final int height, final int hint) {
        if (image == null) {
            return null;
        }
        final int w = Math.max(1, width);
        final int h = Math.max(1, height);
        final Object interpolation;
        boolean stepwise = false;
        if ((hint & (Image.SCALE_FAST | Image.SCALE_REPLICATE)) != 0) {
            interpolation = RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        } else if ((hint & (Image.SCALE_SMOOTH | Image.SCALE_AREA_AVERAGING)) != 0) {
            interpolation = RenderingHints.VALUE_INTERPOLATION_BICUBIC;
            stepwise = true;
        } else {
            interpolation = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        }
        BufferedImage current = image;
        int cw = image.getWidth();
        int ch = image.getHeight();
        do {
            if (stepwise && cw / 2 >= w) {
                cw /= 2;
            } else {
                cw = w;
            }
            if (stepwise && ch / 2 >= h) {
                ch /= 2;
            } else {
                ch = h;
            }
            final BufferedImage next = newImageLike(image, cw, ch);
            final Graphics2D g = next.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(current, 0, 0, cw, ch, null);
            g.dispose();
            current = next;
        } while (cw != w || ch != h);
        return current;
    }

    private static BufferedImage newImageLike(final BufferedImage image, final int width, final int height) {
        final int type = image.getType();
        if (type == BufferedImage.TYPE_CUSTOM || type == BufferedImage.TYPE_BYTE_BINARY || type == BufferedImage.TYPE_BYTE_INDEXED) {
            return new BufferedImage(width, height,
                    image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        }
        return new BufferedImage(width, height, type);
    }

    // filters

    /**
     * The image blurred with a box filter of the given radius (applied three times, close to a Gaussian);
     * with mirror set it comes back flipped top to bottom as well.
     */
    public static BufferedImage blur(final BufferedImage image, final int radius, final boolean mirror) {
        if (image == null) {
            return null;
        }
        final int w = image.getWidth();
        final int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        if (radius > 0) {
            int[] tmp = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, w, h, radius, true);
                boxBlur(tmp, pixels, w, h, radius, false);
            }
        }
        final BufferedImage out = newImageLike(image, w, h);
        out.setRGB(0, 0, w, h, pixels, 0, w);
        return mirror ? mirror(out) : out;
    }

    /** One box-filter pass along rows (horizontal) or columns, edges repeating the border pixel. */
    private static void boxBlur(final int[] src, final int[] dst, final int w, final int h, final int r, final boolean horizontal) {
        final int lines = horizontal ? h : w;
        final int length = horizontal ? w : h;
        final int step = horizontal ? 1 : w;
        final int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            final int base = horizontal ? line * w : line;
            long a = 0, rr = 0, gg = 0, bb = 0;
            for (int k = -r; k <= r; k++) {
                final int p = src[base + clamp(k, 0, length - 1) * step];
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                gg += (p >> 8) & 0xff;
                bb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * step] = (int) (a / window) << 24 | (int) (rr / window) << 16 | (int) (gg / window) << 8 | (int) (bb / window);
                final int out = src[base + clamp(i - r, 0, length - 1) * step];
                final int in = src[base + clamp(i + r + 1, 0, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                gg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                bb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(final int v, final int lo, final int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /**
     * Stretches the image's levels in place: range[0] becomes black and range[1] white in each colour
     * channel, values outside are clipped. Alpha stays.
     */
    public static void adjustLevels(final BufferedImage image, final int[] range) {
        if (image == null || range == null || range.length < 2) {
            return;
        }
        final int lo = range[0];
        final int hi = range[1];
        if (hi <= lo) {
            return;
        }
        final int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = clamp((int) Math.round((v - lo) * 255.0 / (hi - lo)), 0, 255);
        }
        final int w = image.getWidth();
        final int h = image.getHeight();
        final int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                final int p = row[x];
                row[x] = (p & 0xff000000) | table[(p >> 16) & 0xff] << 16 | table[(p >> 8) & 0xff] << 8 | table[p & 0xff];
            }
            image.setRGB(0, y, w, 1, row, 0, w);
        }
    }

    // colours

    /** The luminance (ITU-R BT.601) of a colour, 0..255. */
    public static int toGray(final int red, final int green, final int blue) {
        return (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
    }

    /** One channel (0..255) of a packed ARGB colour. */
    public static int channel(final int argb, final ColorChannel channel) {
        return argb >>> channel.getShift() & 0xff;
    }

    public static int extract(final int argb, final ColorChannel channel) {
        return channel(argb, channel);
    }

    /** A colour's channels packed into one ARGB int. */
    public static int pack(final int red, final int green, final int blue, final int alpha) {
        return (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
    }

    /**
     * The false colour of a ratio to the mean: 0 is blue, 1 (the mean) green, 2 and above red,
     * through the hues between.
     */
    public static Color colorOf(final float ratio) {
        float v = Float.isNaN(ratio) ? 0f : Math.max(0f, Math.min(2f, ratio));
        return Color.getHSBColor((2f - v) / 3f, 1f, 1f);
    }

    /** The alpha a colour is drawn with (0..255). */
    public static int getBitsPerPixel(final Color color) {
        return color.getAlpha();
    }
}
