package unnamed;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Color table loaded from a key/value file.
 */
public class ColorPalette {

    private static final String[] texts;

    // decodes the text table, which is stored in two parts
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "crg\001/^z/<a\005a\00740:kRkNr%'b\006/H{(={\000/X`%<j\001/Bz\00479g\002\007\000\027H3Zg@\007\000\027H3Zg@\021\012=.\021`G{1 .\034nFq r)";
        int packedLength = "crg\001/^z/<a\005a\00740:kRkNr%'b\006/H{(={\000/X`%<j\001/Bz\00479g\002\007\000\027H3Zg@\007\000\027H3Zg@\021\012=.\021`G{1 .\034nFq r)"
                .length();
        char chunkLength = '\u002a';
        int pos = -1;
        int key = 39;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "YM\032g-`J\033\"\0344\010[W\014\"\013:\006XG^q\0242\024G\002\023m\015>DXK\020g\014{\020\\C\020\"\026/D\\C\015\007AL\020c\022>\000\004YM\032g\004GI\027r";
            packedLength = "YM\032g-`J\033\"\0344\010[W\014\"\013:\006XG^q\0242\024G\002\023m\015>DXK\020g\014{\020\\C\020\"\026/D\\C\015\007AL\020c\022>\000\004YM\032g\004GI\027r".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 87;
            secondPart = true;
        }
        texts = decoded;
    }

    public static Color defaultColor = Colors.DEFAULT;
    private static NamedColor defaultEntry = new NamedColor(texts[2], defaultColor);
    private static NamedColor[] defaultEntries = {defaultEntry};
    private NamedColor[] entries;
    private int leftCount;
    private int rightCount;
    private ArrayList<String> names;
    private int mode;

    public ColorPalette() {
        // initialize the internal default color palette
        entries = defaultEntries;
        names = new ArrayList<String>();
        names.add(defaultEntry.getName());
        leftCount = 1;
        rightCount = 1;
    }

    public ColorPalette(String colorFileName) {
        Map<String, String> map;
        Iterator i;
        Map.Entry mapEntry;
        try {
            boolean defaultsAllowed = SettingsStore.isDefaultsAllowed();

            // parse the file
            map = SettingValueParser.parse(colorFileName);
            int skipCount = Integer.parseInt(map.get(texts[9]));
            map.remove(texts[1]);

            // do we have a mode?
            mode = 1;
            if (map.containsKey(texts[5])) {
                mode = (int)Float.parseFloat(map.get(texts[8]));
                map.remove(texts[8]);
            }

            // find out the parts left and right to skip
            int realHeight = map.size() + 1;
            leftCount  = realHeight - skipCount;
            rightCount = realHeight - leftCount;
            if ((rightCount < 0) || (leftCount < 0)) {
                Log.logger.error(texts[6]);
                return;
            }
            assert leftCount + rightCount == realHeight;

            // initialize the color palette
            entries = new NamedColor[leftCount];
            names = new ArrayList<String>();
            int idx = 0;

            // loop over each key/value pair
            boolean skipCheck = defaultsAllowed;
            for (i = map.entrySet().iterator(); skipCheck || i.hasNext(); skipCheck = false) {

                // fetch the pair
                mapEntry = (Map.Entry)(i.next());

                // a numeric key assigns a color name to that index
                if (NumberUtil.isInteger((String) mapEntry.getKey())) {
                    int newIdx = Integer.parseInt((String) mapEntry.getKey());
                    if (newIdx >= names.size()) {
                        boolean padFirst = defaultsAllowed;
                        for (int j = names.size(); padFirst || (j < newIdx); j++) {
                            names.add(null);
                            padFirst = false;
                        }
                    }
                    names.add(Integer.parseInt((String) mapEntry.getKey()), (String) mapEntry.getValue());
                    if (!defaultsAllowed) {
                        continue;
                    }
                }

                // get the color name and value from the table
                idx++;
                String colorName = mapEntry.getKey().toString();
                Color colorValue = SettingValueParser.parseColor(mapEntry.getValue().toString());
                entries[idx % leftCount] = new NamedColor(colorName, colorValue);
            }

        } catch (FileNotFoundException fnfe) {
            if (Log.logger != null) {
                Log.logger.error(fnfe.toString());
            }
            return;
        }

    }

    public int getMode() {
        return mode;
    }

    public String getName(int idx) {
        return ((names != null) && (names.get(idx) != null)? names.get(idx) : texts[7]);
    }

    public Color getColor(int idx) {

        // grab the color name at the given index if it is available
        boolean defaultsAllowed = SettingsStore.isDefaultsAllowed();
        idx = idx % names.size();
        String name = (names.get(idx) != null? names.get(idx).toUpperCase() : texts[3]);

        // see if the color table actually has such a color using the given string
        boolean skipCheck = defaultsAllowed;
        for (int i = 0; skipCheck || (i < entries.length); i++) {
            skipCheck = false;
            if (name.equals(entries[i].getName().toUpperCase())) {
                return entries[i].getColor();
            }
        }

        // the color is not found, fall back to the default color
        return defaultColor;

    }

    public Color getColorByName(String colorName) {

        boolean skipDefaults = SettingsStore.isSkipDefaults();
        if (entries == null) {
            return null;
        }

        boolean skipCheck = !skipDefaults;
        for (int i = 0; skipCheck || (i < entries.length); i++) {
            skipCheck = false;
            if (entries[i].getName().toUpperCase().equals(colorName.toUpperCase())) {
                return (Color) entries[i].getValue();
            }
        }

        Log.logger.error(texts[4] + colorName + texts[0]);
        return defaultColor;

    }

    public static boolean isDefaultColorRgba(int r, int g, int b, int a) {
        return (r == defaultColor.getRed())   &&
               (g == defaultColor.getGreen()) &&
               (b == defaultColor.getBlue())  &&
               (a == defaultColor.getAlpha());
    }

    public static boolean isDefaultColor(Color color) {
        if (color == null) {
            return true;
        }

        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        int a = color.getAlpha();

        return isDefaultColorRgba(r, g, b, a);
    }

    public int getLeftCount() {
        return leftCount;
    }

    public int getRightCount() {
        return rightCount;
    }
}
