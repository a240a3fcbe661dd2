/*
 * Static helpers that turn an image resource URL into a Swing ImageIcon by rendering it with
 * SvgRenderer at the requested pixel size, optional color and style. Every shorter overload fills
 * the missing arguments with null, or uses one size for both width and height, and forwards to the
 * five-argument loadIcon. The private constructor throws with a message decoded in the static
 * block, so no instance can be created.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageIcons {
    private static final String unusableMessage;

    static {
        // XOR-decodes the string constant
        char[] chars = "e\002\014iE\035&\020\025\011d_\032".toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with key ^ mask, with mask chosen by index mod 7, one character
        // per pass until index reaches the length.
        int key = 93;
        boolean checkEnd = length > 1;
        while (true) {
            if (!checkEnd) {
                int position = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 109;
                            break;
                        case 1:
                            mask = 43;
                            break;
                        case 2:
                            mask = 56;
                            break;
                        case 3:
                            mask = 88;
                            break;
                        case 4:
                            mask = 113;
                            break;
                        case 5:
                            mask = 52;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    position = key;
                }
                checkEnd = true;
                continue;
            }
            if (length <= index) {
                unusableMessage = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }

    private ImageIcons() {
        throw new IllegalStateException(unusableMessage);
    }

    @Nullable
    public static ImageIcon loadIcon(URL url, int width, int height, Color color, String style) {
        BufferedImage image = SvgRenderer.render(url, width, height, color, style);

        try {
            return image == null ? null : new ImageIcon(image);
        } catch (IllegalStateException e) {
            // identity returns its argument unchanged, so the same IllegalStateException
            // propagates to the caller.
            throw identity(e);
        }
    }

    public static ImageIcon loadIcon(URL url, int width, int height) {
        return loadIcon(url, width, height, null, null);
    }

    public static ImageIcon loadIcon(URL url, int width, int height, Color color) {
        return loadIcon(url, width, height, color, null);
    }

    /**
     * Square icon: size serves as both width and height, e.g. 16 gives 16 by 16.
     */
    public static ImageIcon loadIcon(URL url, int size) {
        return loadIcon(url, size, size, null, null);
    }

    public static ImageIcon loadIcon(URL url, int size, Color color) {
        return loadIcon(url, size, size, color, null);
    }

    private static IllegalStateException identity(IllegalStateException e) {
        return e;
    }
}
