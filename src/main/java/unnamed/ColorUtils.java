/*
 * Static helpers for colours held three ways: packed int values, AWT Color objects, and vecmath
 * Vector3d triples meant to lie in 0..1. Channels are read through ImageWriter.extract and packed
 * here by shifts. The remap methods send each component through a 256-entry lookup table and may
 * then scale it by a tint. shadeRgb scales a colour by a factor built from VectorMath.dot of a
 * normal with light and camera vectors.
 */
package unnamed;

import org.jogamp.vecmath.Vector3d;

import java.awt.Color;

public class ColorUtils {

    /**
     * The order is red, green, blue, alpha, not the packing order.
     */
    public static int[] splitChannels(int argb) {
        return new int[]{
                red(argb), green(argb), blue(argb), alpha(argb)
        };
    }

    public static int alpha(int argb) {
        return ImageWriter.extract(argb, ColorChannel.ALPHA);
    }

    public static int red(int argb) {
        return ImageWriter.extract(argb, ColorChannel.RED);
    }

    public static int green(int argb) {
        return ImageWriter.extract(argb, ColorChannel.GREEN);
    }

    public static int blue(int argb) {
        return ImageWriter.extract(argb, ColorChannel.BLUE);
    }

    /**
     * Each channel is shifted 8 bits and added, so channels must be in 0..255 or they carry into
     * the next one; packRgb(1, 2, 3) gives 0x010203 (66051), with the alpha bits left zero.
     */
    public static int packRgb(int r, int g, int b) {
        return ((((r << 8) + g) << 8) + b);
    }

    /**
     * Each component is multiplied by 255 and truncated to a table index, so components must lie
     * in 0..1 and channelMap needs 256 entries. For x = 0.5 the index is 127, and a table value of
     * 200 gives a ratio of about 0.78. With a null remap the ratios are returned as they are;
     * otherwise each ratio scales the matching remap component.
     */
    public static Vector3d remapColor(Vector3d colorPrimitive,
                                     Vector3d remap,
                                     int[] channelMap) {
        int mappedRed = channelMap[(int) (255f * colorPrimitive.x)];
        int mappedGreen = channelMap[(int) (255f * colorPrimitive.y)];
        int mappedBlue = channelMap[(int) (255f * colorPrimitive.z)];

        float redRatio = mappedRed / 255f;
        float greenRatio = mappedGreen / 255f;
        float blueRatio = mappedBlue / 255f;

        // Only the upper bound is clamped, so table values above 255 become 1.
        if (redRatio > 1f) redRatio = 1f;
        if (greenRatio > 1f) greenRatio = 1f;
        if (blueRatio > 1f) blueRatio = 1f;

        Vector3d mapped = null;
        if (remap != null) mapped = new Vector3d(
                redRatio * remap.x,
                greenRatio * remap.y,
                blueRatio * remap.z);
        else mapped = new Vector3d(redRatio, greenRatio, blueRatio);
        return mapped;

    }

    public static Vector3d[] remapColors(Vector3d[] colorPrimitives,
                                        Vector3d remap,
                                        int[] channelMap) {
        Vector3d[] mappedColors = new Vector3d[colorPrimitives.length];
        int i = 0;
        for (Vector3d color : colorPrimitives) {
            mappedColors[i++] = remapColor(color, remap, channelMap);
        }
        return mappedColors;
    }

    /**
     * Uses the same lookup and clamping as remapColor, but writes into the existing vectors of out
     * at matching positions instead of allocating. With a null remap nothing is written.
     */
    public static void remapColorsInto(Vector3d[] colorPrimitives,
                                       Vector3d remap,
                                       int[] channelMap,
                                       Vector3d[] out) {
        int i = 0;
        for (Vector3d color : colorPrimitives) {
            int mappedRed = channelMap[(int) (255 * color.x)];
            int mappedGreen = channelMap[(int) (255 * color.y)];
            int mappedBlue = channelMap[(int) (255 * color.z)];

            float redRatio = mappedRed / 255f;
            float greenRatio = mappedGreen / 255f;
            float blueRatio = mappedBlue / 255f;

            if (redRatio > 1) redRatio = 1;
            if (greenRatio > 1) greenRatio = 1;
            if (blueRatio > 1) blueRatio = 1;

            if (remap != null) {
                try {
                    out[i].x = redRatio * remap.x;
                    out[i].y = greenRatio * remap.y;
                    out[i].z = blueRatio * remap.z;
                } catch (Exception e) {
                    Log.logger.debug(e.getMessage());
                }
            }
            i++;
        }
    }

    public static Color shadeColor(Color c, Vector3d normal, Vector3d light, Vector3d camera) {
        return shadeRgb(c.getRGB(), normal, light, camera);
    }

    /**
     * Without a normal the factor stays 1. Otherwise the factor is 0.2 plus 0.8 times the size of
     * a negative dot result, and 0.2 for a non-negative one. For a light dot of -0.5 the factor is
     * 0.2 + 0.8 * 0.5 = 0.6, so a red of 200 becomes 120.
     */
    public static Color shadeRgb(int rgb, Vector3d normal, Vector3d light, Vector3d camera) {
        double shadeBase = 0.2d;
        double intensity = 1d;

        if (normal != null) {
            if (camera != null) {
                double backlight = VectorMath.dot(normal, camera);

                // With a camera, a non-negative dot with it blacks the colour out completely.
                if (backlight >= 0) {
                    intensity = 0d;
                } else {
                    double backlightIntensity = VectorMath.dot(normal, light);
                    backlightIntensity = backlightIntensity < 0 ? Math.abs(backlightIntensity) : 0d;
                    intensity = shadeBase + (1d - shadeBase) * backlightIntensity;
                }
            } else {
                intensity = VectorMath.dot(normal, light);
                intensity = intensity < 0 ? Math.abs(intensity) : 0d;
                intensity = shadeBase + (1d - shadeBase) * intensity;
            }
        }

        int r = red(rgb);
        int g = green(rgb);
        int b = blue(rgb);

        // The three-int constructor makes an opaque colour, so any alpha in rgb is dropped; the
        // products are truncated.
        return new Color((int) (intensity * r), (int) (intensity * g), (int) (intensity * b));
    }

    /**
     * Gives red, green and blue separated by single spaces, or an empty string for null.
     */
    public static String toRgbString(Color color) {
        StringBuilder sb = new StringBuilder();
        if (color != null) {
            sb.append(color.getRed());
            sb.append(" ");
            sb.append(color.getGreen());
            sb.append(" ");
            sb.append(color.getBlue());
        }
        return sb.toString();
    }

    public static String toArgbString(Color color) {
        StringBuilder sb = new StringBuilder();
        if (color != null) {
            sb.append(color.getAlpha());
            sb.append(" ");
            sb.append(toRgbString(color));
        }
        return sb.toString();
    }

    /**
     * Hues are spread evenly from 0 to 1 inclusive; with steps = 5 they are 0, 0.25, 0.5, 0.75 and
     * 1.
     */
    public static Color[] hueSpectrum(int steps) {
        Color[] spectrum = new Color[steps];
        int i = 0;
        while (i < spectrum.length) {
            spectrum[i] = Color.getHSBColor((float) i / (float) (steps - 1), 1f, 1f);
            ++i;
        }
        return spectrum;
    }

    /**
     * Follows the same carry rule as packRgb; packArgb(255, 0, 0, 0) is 0xFF000000, which is
     * negative as an int.
     */
    public static int packArgb(int alpha, int red, int green, int blue) {
        return (((((alpha << 8) + red) << 8) + green) << 8) + blue;
    }

    public static boolean isZero(float value) {
        return value == 0f;
    }

    // maps an alpha of 0..255 to a transparency of 1..0
    public static float toTransparency(int alpha) {
        // Alpha is clamped first; alpha 51 gives 1 - 51/255 = 0.8.
        return 1f - CollectionUtil.clamp(alpha, 0, 255) / 255f;
    }

    // maps a transparency of 0..1 to an alpha of 255..0
    public static int fromTransparency(float transparency) {
        // The product is truncated, so 0.5 gives 127.
        return (int) ((1f - CollectionUtil.clamp(transparency, 0f, 1f)) * 255f);
    }
}
