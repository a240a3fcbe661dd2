/*
 * Holds the state of one point pick in a 3D view: a flat set of public fields that callers fill
 * in, plus a primary and a secondary picked item where the secondary, when set, wins in
 * getPrimary. The apply methods refuse to run until origin is set, then hand the fields and this
 * object to PointMatcher for matching. reset, copyFrom, toString and isValid read and write the
 * same field set, so a field added to one of them usually needs adding to the others. A static
 * initializer builds the private string table that toString and paintLabel use to pick their text
 * and marker colour.
 */
package unnamed;

import annotations.Nullable;
import org.jogamp.vecmath.Point3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

public class PickState
{
    public boolean active = false;
    public Point3d origin = null;
    public double scale = 0;
    public CameraCanvas clip = null;
    public Point3d target = null;
    public boolean locked = false;
    public boolean dirty = false;
    public String label = null;
    public Point3d start = null;
    public Point3d end = null;
    public Object payload = null;
    @Nullable
    private Picked primary = null;
    private Picked secondary = null;

    @Nullable
    public void setPrimary(Picked primary)
    {
        this.primary = primary;
    }

    public void setSecondary(Picked secondary)
    {
        this.secondary = secondary;
    }

    @Nullable
    public Picked getPrimary()
    {
        // The secondary pick takes precedence, so setSecondary(null) is what lets the primary show
        // through again.
        return secondary != null
                ? secondary
                : primary;
    }

    public Object getState()
    {
        // Yields null when the state holder itself is null; otherwise whatever the holder's
        // getValue returns.
        return state != null
                ? state.getValue()
                : null;
    }

    public Object attachment = null;
    public Object extra = null;
    @Deprecated
    public Object legacyValue = null;
    @Deprecated
    public Object legacyOther = null;
    @Deprecated
    public Detail legacyInfo = null;
    public PickSet state = new PickSet();
    public Point3d first = null;
    public Point3d second = null;
    public boolean enabled = false;
    public boolean flipped = false;

    public PickState()
    {
    }

    /**
     * Leaves enabled, primary and secondary untouched, and empties the existing state holder
     * instead of replacing it.
     */
    public void reset()
    {
        active = false;
        origin = null;
        scale = 0;
        clip = null;
        target = null;
        locked = false;
        dirty = false;
        label = null;
        start = null;
        end = null;
        payload = null;
        attachment = null;
        extra = null;
        legacyValue = null;
        legacyOther = null;
        legacyInfo = null;
        first = null;
        second = null;
        state.clear();
        flipped = false;
    }

    public void copyFrom(PickState other)
    {
        // Clearing first means a null source leaves this object fully reset rather than unchanged.
        reset();
        if (other == null)
        {
            return;
        }
        active = other.active;
        // Point3d and other references are assigned, not cloned, so both PickState objects share
        // the same point instances afterwards.
        origin = other.origin;
        scale = other.scale;
        clip = other.clip;
        target = other.target;
        locked = other.locked;
        dirty = other.dirty;
        label = other.label;
        start = other.start;
        end = other.end;
        payload = other.payload;
        attachment = other.attachment;
        extra = other.extra;
        legacyValue = other.legacyValue;
        legacyOther = other.legacyOther;
        legacyInfo = other.legacyInfo;
        state.copyFrom(other.state);
        first = other.first;
        second = other.second;
        enabled = other.enabled;
        flipped = other.flipped;
    }

    @Override
    public String toString()
    {
        String text = stringTable[11];
        // Each optional part is appended only when its field is set; a legacy value that is not a
        // GeometricComponent adds its prefix with an empty name.
        if (active && end != null)
        {
            text += stringTable[9] + end + stringTable[2] + flipped + "";
        }
        if (legacyValue != null)
        {
            text += stringTable[12] + (legacyValue instanceof GeometricComponent ? ((GeometricComponent) legacyValue).getName() : "");
        }
        if (legacyOther != null)
        {
            text += stringTable[5] + (legacyOther instanceof GeometricComponent ? ((GeometricComponent) legacyOther).getName() : "");
        }
        if (legacyInfo != null)
        {
            text += stringTable[3] + (legacyInfo.getSource() != null ? legacyInfo.getSource().getName() : stringTable[1]);
        }
        return text;
    }

    /** The label of a point snapped to a shape's centre (drawn yellow, see paintLabel). */
    public static final String CENTER_LABEL = "center";
    public static final String textA;
    public static final String textB;
    public static final String textC;
    /**
     * Marker sizes passed to drawMarker: the large one gives the outer ring in paintLabel's
     * two-marker case.
     */
    private static final int smallSize = 9;
    private static final int largeSize = 12;
    private static final Color grayColor;
    private static final Color darkGreenColor;
    private static final Color greenColor;
    private static final Color yellowColor;
    private static final String[] stringTable;

    public boolean applyList(List<Point3d> list, boolean flag)
    {
        if (CollectionUtil.isEmpty(list))
        {
            return false;
        }
        if (origin == null)
        {
            return false;
        }
        // Delegates the whole match to PointMatcher, passing this so the matcher can record its
        // result here.
        return PointMatcher.matchList(origin, list, null, flag, clip, target, scale, this);
    }

    public boolean applyItem(Point3d item)
    {
        if (item == null)
        {
            return false;
        }
        if (origin == null)
        {
            return false;
        }
        // Only origin is checked, yet the match is made against end, which may still be null.
        return PointMatcher.matchPoint(end, item, clip, scale, this);
    }

    public boolean applyRange(Point3d pt1, Point3d pt2)
    {
        if (pt1 == null || pt2 == null)
        {
            return false;
        }
        if (origin == null)
        {
            return false;
        }
        // applyRangeAlt below is identical except that it calls matchRangeAlt.
        return PointMatcher.matchRange(end, pt1, pt2, null, true, clip, target, scale, this);
    }

    public boolean applyRangeAlt(Point3d pt1, Point3d pt2)
    {
        if (pt1 == null || pt2 == null)
        {
            return false;
        }
        if (origin == null)
        {
            return false;
        }
        return PointMatcher.matchRangeAlt(end, pt1, pt2, null, true, clip, target, scale, this);
    }

    public static void paintLabel(Point3d position, String text, CameraCanvas appearance, Graphics2D graphics)
    {
        if (position == null)
        {
            return;
        }
        if (appearance == null)
        {
            return;
        }
        double x = position.x;
        double y = position.y;
        double z = position.z;
        // text must be non-null or equals throws; a label matching none of the three table entries
        // falls through to a gray marker.
        if (text.equals(stringTable[6]))
        {
            // The large green marker is drawn first so the small dark-green one paints over its
            // centre.
            ValueFormatter.drawMarker(x, y, z, largeSize, appearance, graphics, greenColor, null, true, false, null);
            ValueFormatter.drawMarker(x, y, z, smallSize, appearance, graphics, darkGreenColor, null, true, false, null);
        }
        else if (text.equals(stringTable[10]))
        {
            ValueFormatter.drawMarker(x, y, z, smallSize, appearance, graphics, darkGreenColor, null, true, false, null);
        }
        else if (text.equals(stringTable[4]))
        {
            ValueFormatter.drawMarker(x, y, z, smallSize, appearance, graphics, yellowColor, null, true, false, null);
        }
        else
        {
            ValueFormatter.drawMarker(x, y, z, smallSize, appearance, graphics, grayColor, null, true, false, null);
        }
    }

    public boolean isValid()
    {
        if (!active)
        {
            return false;
        }
        // Reads the primary field directly, so a pick with only a secondary item set still fails
        // this check.
        if (legacyValue == null && primary == null)
        {
            return false;
        }
        return true;
    }

    static
    {
        // Decodes the packed string table: two sources, the length of the next chunk follows each chunk
        String enc = "\016\014m\010\001T\011K\016f\004e.\014\017H\013K\014o\031t7\005K\007lM\006\010\015d\031p,\007K\007~\005p,I";
        String[] table = new String[13];
        int tableIndex = 0;
        int encLen = enc.length();
        // pos starts at -1 so the increment at the top of the loop lands on 0; with chunkLen 4 the
        // first chunk is chars 0 to 3, pos then moves to 4 where the next length is read, and the
        // next pass starts at 5.
        int chunkLen = 4;
        int pos = -1;
        int key = 123;
        boolean secondSource = false;
        while (true)
        {
            pos++;
            char[] chars = enc.substring(pos, pos + chunkLen).toCharArray();
            int off = 0;
            do
            {
                int mask;
                switch (off % 7)
                {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 18;
                    break;
                }
                // Each char is XORed with the current key combined with a mask chosen by its
                // position in the chunk modulo 7.
                chars[off] = (char) (chars[off] ^ (key ^ mask));
                off++;
            }
            while (off < chars.length);
            // The table has 13 slots, so the two sources together must yield exactly that many
            // chunks or this store overflows the array.
            table[tableIndex++] = new String(chars).intern();
            pos += chunkLen;
            if (pos < encLen)
            {
                chunkLen = enc.charAt(pos);
            }
            else if (!secondSource)
            {
                // On reaching the end of the first source, decoding restarts on this second source
                // with its own key and starting chunk length.
                enc = "M](I v\004]Y9X\005KW3S1\004\033Y.\035\004^\\=X\004KQ9V\007\033\0303I c\031";
                encLen = enc.length();
                chunkLen = 6;
                pos = -1;
                key = 43;
                secondSource = true;
            }
            else
            {
                break;
            }
        }
        stringTable = table;
        textA = table[8];
        textB = table[0];
        textC = table[7];
        grayColor = Color.GRAY;
        // Custom colour of RGB 0, 180, 0, darker than Color.GREEN, used for the small inner
        // markers.
        darkGreenColor = new Color(0, 180, 0);
        greenColor = Color.GREEN;
        yellowColor = Color.YELLOW;
    }
}
