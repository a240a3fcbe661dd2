/*
 * Builds a 1530-entry hue wheel of RGB colors and maps float values onto it through seven value
 * stops, each pinned to a fixed wheel position. The constructor fills the red, green and blue
 * tables in six consecutive ramps, records the ramp boundaries as stop positions, stores the seven
 * levels in reverse order, and renders a legend from that state. colorAt interpolates a value
 * between the two stops around it and returns the matching wheel color. createLegend draws the
 * whole stop range as a vertical bar labelled with each stop level.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class ColorRamp {
    /**
     * Number of wheel entries; positions are wrapped modulo this value before indexing the tables.
     */
    private int size;
    private int[] reds;
    private int[] greens;
    private int[] blues;
    private int zeroIndex;
    private int cyanIndex;
    private int magentaIndex;
    private int yellowIndex;
    private int whiteIndex;
    private int endIndex;
    /**
     * Stop levels paired index by index with stopPositions; colorAt uses stops[0] as the upper
     * clamp and stops[6] as the lower.
     */
    private float[] stops = new float[7];
    /**
     * Wheel positions of the stops, rising from -255 to 1275 in steps of 255; the negative first
     * one wraps to entry 1275 when indexed.
     */
    private int[] stopPositions = new int[7];
    private BufferedImage image;
    /**
     * Font family for the legend labels, set by the static block below.
     */
    private static final String fontName;

    static {
        // XOR-decodes the string constant
        char[] chars = "'\036\005k7\033}\035\031".toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with key ^ mask, where mask cycles through seven values by index
        // mod 7.
        int key = 69;
        boolean checkEnd = length > 1;
        while (true) {
            // checkEnd alternates: a false pass decodes one character, a true pass tests whether
            // every character is done.
            if (!checkEnd) {
                int position = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 58;
                            break;
                        case 2:
                            mask = 46;
                            break;
                        case 3:
                            mask = 93;
                            break;
                        case 4:
                            mask = 33;
                            break;
                        case 5:
                            mask = 59;
                            break;
                        default:
                            mask = 74;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    index++;
                    // key is nonzero here, so the inner loop decodes exactly one character per
                    // pass.
                    if (key != 0) {
                        break;
                    }
                    position = key;
                }
                checkEnd = true;
                continue;
            }
            if (length <= index) {
                fontName = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }

    public BufferedImage getImage() {
        return this.image;
    }

    /**
     * level6 is tied to the top of the legend bar and level0 to the bottom.
     */
    public ColorRamp(float level0, float level1, float level2, float level3, float level4, float level5, float level6) {
        this.size = 1530;
        this.reds = new int[this.size];
        this.greens = new int[this.size];
        this.blues = new int[this.size];
        // Index 0 is pure red; each following loop moves one channel by 1 per entry, and the six
        // ramps fill indices 0 to 1529 with no gap.
        int index = 0;
        this.reds[index] = 255;
        this.greens[index] = 0;
        this.blues[index] = 0;
        this.zeroIndex = index;
        int level = 1;

        while (level <= 255) {
            ++index;
            this.reds[index] = 255;
            this.greens[index] = level;
            this.blues[index] = 0;
            ++level;
        }

        // Index 255, where green has reached 255 alongside full red.
        this.cyanIndex = index;

        for (int step = 1; step <= 255; ++step) {
            ++index;
            this.reds[index] = 255 - step;
            this.greens[index] = 255;
            this.blues[index] = 0;
        }

        // Index 510, pure green.
        this.magentaIndex = index;

        for (int step = 1; step <= 255; ++step) {
            ++index;
            this.reds[index] = 0;
            this.greens[index] = 255;
            this.blues[index] = step;
        }

        // Index 765, full green and blue.
        this.yellowIndex = index;

        for (int step = 1; step <= 255; ++step) {
            ++index;
            this.reds[index] = 0;
            this.greens[index] = 255 - step;
            this.blues[index] = 255;
        }

        // Index 1020, pure blue.
        this.whiteIndex = index;

        for (int step = 1; step <= 255; ++step) {
            ++index;
            this.reds[index] = step;
            this.greens[index] = 0;
            this.blues[index] = 255;
        }

        // Index 1275, full red and blue.
        this.endIndex = index;

        // Only 254 steps, so the table ends at 1529 with (255,0,1), one step short of the red at
        // index 0, closing the wheel.
        for (int step = 1; step <= 254; ++step) {
            ++index;
            this.reds[index] = 255;
            this.greens[index] = 0;
            this.blues[index] = 255 - step;
        }

        // 1275 - 1530 = -255, the same wheel entry as 1275, so the first interval runs from 1275
        // back through red; readers add size before the modulo.
        this.stopPositions[0] = this.endIndex - this.size;
        this.stopPositions[1] = this.zeroIndex;
        this.stopPositions[2] = this.cyanIndex;
        this.stopPositions[3] = this.magentaIndex;
        this.stopPositions[4] = this.yellowIndex;
        this.stopPositions[5] = this.whiteIndex;
        this.stopPositions[6] = this.endIndex;
        // Reversed so that stops[i] pairs with stopPositions[i]: level6 at -255, level0 at 1275.
        this.stops[0] = level6;
        this.stops[1] = level5;
        this.stops[2] = level4;
        this.stops[3] = level3;
        this.stops[4] = level2;
        this.stops[5] = level1;
        this.stops[6] = level0;
        // Rendered once with a fixed height of 500 and kept for getImage.
        this.image = this.createLegend(500);
        if (Counter.value() == 0) {
            ImageWriter.flush(new String[1]);
        }
    }

    /**
     * Scans adjacent stop pairs, with stops[stop] as upper and stops[stop+1] as lower, mapping
     * upper onto the earlier position. Example: stops[0]=60, stops[1]=50, value 55 gives offset
     * (5/10)*255 = 127 and index (-255+127+1530)%1530 = 1402, i.e. (255,0,128).
     */
    public Color colorAt(float value) {
        // A NaN value stays NaN through Math.min and Math.max, so it matches no interval below.
        float clamped = Math.min(Math.max(value, this.stops[6]), this.stops[0]);

        for (int stop = 0; stop < this.stops.length - 1; ++stop) {
            float lower = this.stops[stop + 1];
            float upper = this.stops[stop];
            float span = upper - lower;
            int nextPosition = this.stopPositions[stop + 1];
            int position = this.stopPositions[stop];
            if (clamped >= lower && clamped <= upper) {
                // A zero-width interval gives 0/0 = NaN, which the int cast turns into 0.
                int offset = (int) ((upper - clamped) / span * (float) (nextPosition - position));
                // Adding size first keeps the modulo non-negative for the -255 position.
                int colorIndex = (position + offset + this.size) % this.size;
                return new Color(this.reds[colorIndex], this.greens[colorIndex], this.blues[colorIndex]);
            }
        }

        // Reached when no interval contains the clamped value, for example a NaN input.
        return null;
    }

    /**
     * Returns a 100-pixel-wide image of the given height, with a 10-pixel-wide color bar starting
     * 10 pixels down and a label at each stop's scaled position.
     */
    public BufferedImage createLegend(int height) {
        int top = 10;
        int barWidth = 10;
        int firstPosition = this.stopPositions[0];
        int lastPosition = this.stopPositions[6];
        // -255 to 1275 inclusive gives 1531 rows, so wheel entry 1275 appears at both the first
        // and the last row.
        int count = lastPosition - firstPosition + 1;
        int barHeight = height - 10;
        // With height 500: 490 / 1531 ≈ 0.32 pixels per wheel entry.
        float scale = (float) barHeight / (float) count;
        // Type 1 is TYPE_INT_RGB; this one-pixel column holds one row per wheel entry and is
        // stretched into the bar.
        BufferedImage strip = new BufferedImage(1, count, 1);

        for (int row = 0; row < count; ++row) {
            int colorIndex = (firstPosition + row + this.size) % this.size;
            int alpha = 255;
            int red = this.reds[colorIndex];
            int green = this.greens[colorIndex];
            int blue = this.blues[colorIndex];
            // Opaque packing, e.g. (255,0,128) gives 0xFFFF0080.
            int argb = alpha << 24 | red << 16 | green << 8 | blue;
            strip.setRGB(0, row, argb);
        }

        // Type 2 is TYPE_INT_ARGB, so pixels outside the bar and labels stay transparent.
        BufferedImage legend = new BufferedImage(100, height, 2);
        Graphics2D graphics = legend.createGraphics();
        graphics.drawImage(strip, 0, top, barWidth, barHeight, null);
        Font font = new Font(fontName, Font.PLAIN, 15);
        graphics.setFont(font);
        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();

        for (int stop = 0; stop < this.stopPositions.length; ++stop) {
            // The stop level is passed through LengthUnit.convert between millimetre and metre,
            // then formatted by LengthUnit.MILLIMETER with argument 0.
            String text = LengthUnit.MILLIMETER.format(LengthUnit.convert(this.stops[stop], LengthUnit.MILLIMETER, LengthUnit.METRE), 0);
            // Stop 6 at position 1275 lands at 10 + (int)(0.32 * 1530) = 499 for height 500.
            int y = top + (int) (scale * (float) (this.stopPositions[stop] - firstPosition));
            // Labels start 5 pixels right of the bar, drawn with white and black through the
            // shared identity transform.
            ValueFormatter.drawLabel(graphics, text, new Point2d(0 + 5 + barWidth, y), font, false, Color.WHITE, Color.BLACK, 1.0F, 0.0F, transform);
        }

        graphics.dispose();
        return legend;
    }
}
