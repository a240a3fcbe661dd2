/*
 * Rasterises an SVG document from a URL into an ARGB BufferedImage using Batik. The document is
 * parsed, and the text of one element is rewritten by one of two pairs of replacements chosen by
 * the application language. The result is then built into a graphics tree and painted, scaled to
 * fit the requested size. Every literal comes from the strings table, which is filled once at
 * class load from two packed blocks. A read failure is logged and yields null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SvgRenderer {

    /**
     * Not instantiable; every entry point is static.
     */
    private SvgRenderer() {
    }

    public static BufferedImage render(final URL url,
                                       final int width, final int height,
                                       final Color background,
                                       final String placeholder) {
        // A null URL gives null before any parsing.
        if (url == null) {
            return null;
        }

        try {
            // Sets a process-wide system property before parsing, so every later reader of that
            // property in the JVM sees it too.
            System.setProperty(strings[10], strings[1]);

            final String parser = xmlParserClassName();
            final SAXSVGDocumentFactory svgDocFactory = new SAXSVGDocumentFactory(parser);

            // A null name from xmlParserClassName ends rendering with null.
            if (parser == null) {
                return null;
            }

            final Document doc = svgDocFactory.createDocument(url.toString());

            // Empty by default, so when no matching element exists the replacements below run on
            // an empty string.
            String originalText = "";
            final Node textNode = doc.getElementsByTagName(strings[3]).item(0);
            // The presence test uses the tag in strings[3], while the text is read from the first
            // element tagged strings[7].
            if (textNode != null) {
                originalText = doc.getElementsByTagName(strings[7]).item(0).getTextContent();
            }

            final String lang  = Application.getLanguage();
            // A null language falls back to strings[12]. The resulting string decides which pair
            // of replacements is applied.
            final String fixed = (lang != null) ? lang : strings[12];
            final String translated;

            // Each branch applies its two replacements in order, so text produced by the first can
            // be matched by the second.
            if (fixed.contains(strings[9]) || fixed.contains(strings[16])) {
                translated = originalText.replace(strings[5], strings[6])
                        .replace(strings[11], strings[13]);
            } else {
                translated = originalText.replace(strings[14], strings[2])
                        .replace(strings[0], strings[4]);
            }

            // Written back only when the checked element exists; otherwise the document is painted
            // unchanged.
            if (textNode != null) {
                doc.getElementsByTagName(strings[7]).item(0).setTextContent(translated);
            }

            final UserAgentAdapter adapter = new UserAgentAdapter();
            final BridgeContext context = new BridgeContext(adapter);
            final GVTBuilder gvtBuilder = new GVTBuilder();
            // Building the tree through the BridgeContext lets getDocumentSize report the
            // document's own width and height, which the scaling below uses.
            final GraphicsNode graphicsNode = gvtBuilder.build(context, doc);
            final double documentHeight = context.getDocumentSize().getHeight();
            final double documentWidth = context.getDocumentSize().getWidth();

            // The image is exactly width by height; with no background its pixels start fully
            // transparent.
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D graphics = (Graphics2D) bufferedImage.getGraphics();

            if (background != null) {
                graphics.setColor(background);
                graphics.fillRect(0, 0, width, height);
            }

            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

            // The smaller ratio keeps the aspect ratio. For example, a 200 by 100 document into 64
            // by 64 gives min(0.32, 0.64) = 0.32, drawing 64 by 32 in the top-left corner.
            final double factor = Math.min(width / documentWidth, height / documentHeight);
            graphics.scale(factor, factor);
            graphics.translate(0, 0);

            graphicsNode.paint(graphics);
            // Disposing frees the graphics context; the image stays valid.
            graphics.dispose();

            return bufferedImage;

        } catch (final IOException e) {
            // The message is strings[8] followed by the URL.
            Log.logger.error(new StringBuilder(strings[8]).append(url).toString());
            Log.logger.error(e);

            return null;
        }
    }

    // Batik's SAX parser; from Batik 1.14 on it names none, and the JDK's parser is taken
    private static String xmlParserClassName() {
        final String name = XMLResourceDescriptor.getXMLParserClassName();
        // Falls back to the class name of the reader built by the default SAXParserFactory. A
        // configuration or SAX error is logged and gives null.
        try {
            return name != null ? name
                    : javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().getXMLReader().getClass().getName();
        } catch (final javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            Log.logger.error(e);
            return null;
        }
    }

    public static BufferedImage render(final URL url,
                                       final int width, final int height) {
        // Transparent background, fitted into width by height.
        return render(url, width, height, null, null);
    }

    public static BufferedImage render(final URL url, final int size) {
        // Square target of size by size with a transparent background.
        return render(url, size, size, null, null);
    }

    public static BufferedImage renderUrl(final String url, final int size) {
        try {
            // A malformed URL string is logged with strings[15] and gives null instead of
            // throwing.
            return render(new URL(url), size, size, null, null);
        } catch (final MalformedURLException e) {
            Log.logger.error(strings[15]);

            return null;
        }
    }

    /**
     * Filled during class initialization, so it is ready before any render call.
     */
    private static final String[] strings = decodeAll();

    private static String[] decodeAll() {
        // Fixed capacity of 17; if the two blocks together produce more entries, decodeBlock
        // throws ArrayIndexOutOfBoundsException.
        final String[] decoded = new String[17];
        final int count = decodeBlock("\021do\006\0010p2\u007fo\027\012\0055lw\001\001\007\037bz\026\015~`\004'hc\006\013\003a~\023\027u'$lr\006\007\037bz\026\015~`\005\037l\u007f\027\012\004'hc\006\034\020lu\034\013d'!hu\026\001b''e~R7F@sdv\023\003u'", 12, 45, decoded, 0);
        // The second block starts writing at the count the first block returned.
        decodeBlock("G\030!L\017\014,u\020\026@\025\016,v\001\003J\026Euu\022\031|\031\016q`\011\031B\011\002mz\013s\021\016cg\005WT\034\002v\002F\023\014a\024\037vq@\000B\017\037gz\005o\034\017gz\021m\022\037\"u@\001B\021\002f45%oGK\006d\030\031ou\016", 2, 93, decoded, count);
        return decoded;
    }

    // the first entry length is given; every later entry is preceded by a char holding its length
    private static int decodeBlock(final String packed, final int firstLength, final int seed,
                                   final String[] decoded, int count) {
        // The layout is firstLength chars of the first entry, then repeated pairs of one length
        // char and that many entry chars until the string ends. For example, firstLength 2 on
        // "ab", then char 3, then "cde" gives entries from "ab" and "cde" and returns count + 2.
        int length = firstLength;
        int pos = 0;
        while (true) {
            // A length that runs past the end of packed makes substring throw.
            decoded[count++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The length is the char's numeric value, so one entry can span up to 65535 chars.
            length = packed.charAt(pos);
            pos++;
        }
    }

    // each char is XOR-ed with the seed and a key that repeats every seven positions
    private static String decode(final String encoded, final int seed) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        // Needs a non-empty input, because the do-while reads chars[0] before it tests the length.
        do {
            chars[i] ^= seed ^ keyAt(i % 7);
            i++;
        } while (i < chars.length);
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static int keyAt(final int position) {
        // Callers pass i % 7, so positions 0 to 5 get their own constants and 6 falls to the
        // default.
        switch (position) {
            case 0:
                return 126;
            case 1:
                return 32;
            case 2:
                return 54;
            case 3:
                return 95;
            case 4:
                return 73;
            case 5:
                return 61;
            default:
                return 42;
        }
    }

}
