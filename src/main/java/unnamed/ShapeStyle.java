package unnamed;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

public class ShapeStyle {
    public static final float UNSET = -1f;

    protected byte preset;
    protected float width, height;
    protected Color fillColor, strokeColor;
    protected float scale;
    protected float spread;
    protected float weight;
    protected byte lowBound, highBound;
    protected PatchMode mode;

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = unpack("\007&\012!\002\0127w&\014'J\000\"1}^6\002\012d3\"\030#\037\0030w4\012;\006\012d>4^7\031\012 \026\002)\025,\005\030*w7\0376\011\007d'5\0331\017\033~w", '*', 95, decoded, 0);
        unpack("6\014{zV}^\035k\u007fbN{\030", '\u0001', 3, decoded, count);
        strings = decoded;
    }

    /**
     * Reads the length-prefixed parts of {@code packed}, unmasks each one with {@code key}
     * and stores them in {@code out} from {@code count} on. Returns the next free slot.
     */
    private static int unpack(String packed, int length, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask(index % 7);
            } while (++index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos++);
        }
    }

    private static int mask(int position) {
        switch (position) {
        case 0:
            return 8;
        case 1:
            return 24;
        case 2:
            return 33;
        case 3:
            return 29;
        case 4:
            return 53;
        case 5:
            return 48;
        default:
            return 27;
        }
    }

    public ShapeStyle setPreset(byte preset) {
        this.preset = preset;
        return this;
    }

    public byte getPreset() {return this.preset;}

    public ShapeStyle setWidth(float v) {
        this.width = v;
        return this;
    }

    public float getWidth() {return this.width;}

    public ShapeStyle setHeight(float v) {
        this.height = v;
        return this;
    }

    public float getHeight() {return this.height;}

    public ShapeStyle setFillColor(Color c) {
        this.fillColor = c;
        return this;
    }

    public Color getFillColor() {return this.fillColor;}

    public ShapeStyle setStrokeColor(Color c) {
        this.strokeColor = c;
        return this;
    }

    public Color getStrokeColor() {return this.strokeColor;}

    public ShapeStyle setScale(float v) {
        this.scale = v;
        return this;
    }

    public float getScale() {return this.scale;}

    public ShapeStyle setSpread(float v) {
        this.spread = v;
        return this;
    }

    public float getSpread() {return this.spread;}

    public ShapeStyle setWeight(float v) {
        this.weight = v;
        return this;
    }

    public float getWeight() {return this.weight;}

    public ShapeStyle setLowBound(byte v) {
        this.lowBound = v;
        return this;
    }

    public byte getLowBound() {return this.lowBound;}

    public ShapeStyle setHighBound(byte v) {
        this.highBound = v;
        return this;
    }

    public byte getHighBound() {return this.highBound;}

    public ShapeStyle setMode(PatchMode v) {
        this.mode = v;
        return this;
    }

    public PatchMode getMode() {return this.mode;}

    public ShapeStyle() {
        this(PatchMode.VIRTUAL);
    }

    public ShapeStyle(PatchMode mode) {
        String prefix = SelectionSet.getPrefix();
        this.preset = 0;
        this.mode = mode;

        switch (mode) {
        case DISABLED:
            Log.logger.error(strings[0]);
            applyPreset(0, -1f);
            setLimits(1.2f, 1.4f, (byte) 2, (byte) 10);
            break;

        case DEMO_PATCH:
            applyPreset(2, -1f);
            setLimits(1.2f, 1f, (byte) 2, (byte) 10);
            if (prefix != null) break;
            // without a prefix, continue with the next case
        case DEMO_HQ_FLATTEN:
            applyPreset(0, -1f);
            setLimits(1.3f, 1f, (byte) 2, (byte) 10);
            if (prefix != null) break;
            Log.logger.error(strings[0]);
            applyPreset(0, -1f);
            setLimits(1.2f, 1.4f, (byte) 2, (byte) 10);
            break;

        default:
            applyPreset(0, -1f);
            setLimits(1.2f, 1.4f, (byte) 2, (byte) 10);
            break;
        }
    }

    public ShapeStyle(PatchMode mode, byte preset, float width, float height, Color fillColor, Color strokeColor) {
        this.preset = 0;
        this.mode = mode;
        this.preset = preset;
        this.width = width;
        this.height = height;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public ShapeStyle(PatchMode mode, String text) {
        this.preset = 0;
        this.mode = mode;

        int start = text.indexOf("") + 1;
        int end = text.lastIndexOf("");
        String[] parts = text.substring(start, end).split("");
        int index = 0;
        String prefix = SelectionSet.getPrefix();
        scale = Float.parseFloat(parts[index++]);
        width = Float.parseFloat(parts[index++]);
        height = Float.parseFloat(parts[index++]);
        spread = Float.parseFloat(parts[index++]);
        lowBound = Byte.parseByte(parts[index++]);
        highBound = Byte.parseByte(parts[index++]);
        preset = Byte.parseByte(parts[index++]);
        fillColor = new Color(Integer.parseInt(parts[index++]), true);
        strokeColor = new Color(Integer.parseInt(parts[index++]), true);
        weight = index < parts.length ? Float.parseFloat(parts[index++]) : 1f;
        if (prefix == null) {
            Counter.setCount(Counter.getCount() + 1);
        }
    }

    public ShapeStyle(ShapeStyle other) {
        this(other.mode, other.preset, other.width, other.height,
            new Color(other.fillColor.getRGB(), true), new Color(other.strokeColor.getRGB(), true));
        setScale(other.scale).setSpread(other.spread).setWeight(other.getWeight()).setLowBound(other.lowBound)
            .setHighBound(other.highBound);
    }

    public void applyPreset(int preset, float scale) {
        String prefix = SelectionSet.getPrefix();
        switch (preset) {
        case 0:
            // preset=0, gray
            fillColor = new Color(64, 64, 64, 64);
            strokeColor = new Color(64, 64, 64, 64);
            if (prefix != null) break;
        case 1:
            // preset=1, green
            fillColor = new Color(16, 160, 16, 50);
            strokeColor = new Color(16, 16, 16, 16);
            if (prefix != null) break;
        case 2:
            // preset=2, gray
            fillColor = new Color(64, 64, 64, 64);
            strokeColor = new Color(160, 160, 160, 160);
            if (prefix != null) break;
        case 3:
            // preset=3, yellow
            fillColor = new Color(64, 64, 64, 64);
            strokeColor = new Color(153, 153, 0, 100);
            if (prefix != null) break;
        default:
            Log.logger.error(strings[1] + preset);
            fillColor = new Color(255, 0, 0, 100);
            strokeColor = new Color(255, 0, 0, 100);
            preset = 0;
            break;
        }

        width = .2f;
        height = .05f;
        this.preset = (byte) preset;
        this.scale = scale;
    }

    public void setLimits(float spread, float weight, byte lowBound, byte highBound) {
        this.spread = spread;
        this.weight = weight;
        this.lowBound = lowBound;
        this.highBound = highBound;
    }

    public void writeText(PrintWriter o) {
        o.print(strings[3] + mode.name() + strings[2] + "");
        o.print(scale + "" + width + "" + height + "" + spread + ""
            + lowBound + "" + highBound + "" + preset + ""
            + fillColor.getRGB() + ""
            + strokeColor.getRGB() + "" + weight);
        o.println("");
    }

    public void writeBinary(ByteBuffer out) {
        out.put(preset)
            .put(lowBound).put((byte) 0).put((byte) 0)
            .putFloat(width).putFloat(height)
            .putInt(fillColor.getRGB())
            .putInt(strokeColor.getRGB())
            .putFloat(scale)
            .putFloat(weight);
    }
}
