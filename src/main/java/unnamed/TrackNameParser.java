/*
 * Splits a track name into a base name, a modifier variant, a number and several marker flags, and
 * rebuilds qualified key names from such parts to look values up in a PropertyMap. Every method
 * reads its marker strings by fixed index from the static markers array, which is filled once when
 * the class loads. A TrackNameParser instance parses one name in its constructor into public
 * fields, and lookupEntry hands those fields to lookupValue. lookupValue calls buildQualifiedName
 * repeatedly, first dropping the modifier and then the number, until a stored key is found.
 * matchRange uses the same lookup to fetch an angle and tests it against an open range.
 */
package unnamed;

import unnamed.Point2;

// Parses a name into its markers, base name and number, builds qualified names from those
// parts and looks them up in a PropertyMap keyed by name + modifiers.

public class TrackNameParser {
    /**
     * Shared static table. Here it matters only when it is null: modifier 1 then also appends the
     * modifier-2 marker in the name builders, and angle shifting in matchRange changes. The static
     * initializer sets it to a four-element array.
     */
    private static int[] table;
    /**
     * Thirty-four marker strings, each read by fixed position. It is filled by the static
     * initializer, and every method assumes it is fully populated.
     */
    private static final String[] markers;

    // Decodes the packed marker strings.
    static {

        String[] list = new String[34];
        int count = 0;
        // Each entry is preceded by a character whose code gives the length of the entry that
        // follows. The first length is preset in key.
        String res = "O\011b#\037(\\W\000s#\006d4\030.E\034\004q>\020>\005d)\015,B\004O+\0305\002Oe\001O\004O0\030!\002Oe\007O*\034*OQ\027\005O*\034+Z\004t#\017\022\004O+\020#\005b\'\015$A\006d4\030.E\034\007O)\037+]W\032";
        int length = res.length();
        char key = 1;
        int i = -1;

        setTable(new int[4]);

        nextPart:
        while (true) {
            int offset = 101;
            String code = res.substring(++i, i + key);
            int stage = -1;
            while (true) {
                char[] array = code.toCharArray();
                int x = 0;
                do {
                    int offserAdj;
                    switch (x % 7) { case 0: offserAdj = 117; break; case 1: offserAdj = 35; break; case 2: offserAdj = 28; break;
                        case 3: offserAdj = 40; break; case 4: offserAdj = 75; break; case 5: offserAdj = 87; break; default: offserAdj = 11; break; }
                    // Each character is XORed with the current offset combined with a key that
                    // cycles through seven values by position.
                    array[x] = (char) (array[x] ^ (offset ^ offserAdj));
                    x++;
                } while (x < array.length);
                String decoded = new String(array).intern();
                if (stage == 0) {
                    list[count++] = decoded;
                    if ((i += key) < length) {
                        key = res.charAt(i);
                    } else {
                        markers = list;
                        break nextPart;
                    }
                } else {
                    list[count++] = decoded;
                    if ((i += key) < length) {
                        key = res.charAt(i);
                        continue nextPart;
                    }
                    // Once the first packed string runs out, the loop switches to a second one
                    // with offset 112 and stage 0. When that string also ends, the filled list
                    // becomes markers.
                    res = "Z \0309IS\004a6\032\007\007Z?\011?ZD\002\011w6\012=IB\025f6\002Zp\002Zp\004Z%\0154\004Z\'\024,\005d=\0134^\004d+\005+\013f<\0316O\011\017j\'\0154\004Z\'\024,\004a6\032\007\006f<\0316O\011\004Z6\002<\006Z!\005?SS\007Z<\012>HB\017";
                    length = res.length();
                    key = 6;
                    i = -1;
                }
                offset = 112;
                code = res.substring(++i, i + key);
                stage = 0;
            }
        }

    }

    /**
     * Parses the name once. variant is 1 when markers[11] occurs and 2 when markers[32] occurs;
     * the later check wins if both occur, and it stays -1 otherwise. baseName removes every marker
     * and the suffix, while displayName keeps the modifier markers but drops the suffix.
     */
    public TrackNameParser(String source) {
        this.source = source;
        hasMarkerD = this.source.contains(markers[12]);
        hasMarkerE = this.source.contains(markers[20]);
        hasMarkerF = this.source.contains(markers[24]);
        variant = -1;
        if (this.source.contains(markers[11])) {
            variant = 1;
        }
        if (this.source.contains(markers[32])) {
            variant = 2;
        }
        number = parseNumber(this.source);
        hasMarkerG = this.source.contains(markers[5]);
        hasMarkerH = this.source.contains(markers[19]);
        baseName = stripAllMarkers(this.source);
        displayName = stripMarkers(this.source, true, false);
        hasMarkerK = this.source.contains(markers[13]);
    }

    // Returns the numeric marker value from the source file name, if present.
    public static int parseNumber(String sourceFile) {
        // Returns -1 when markers[21] is absent. Otherwise the text between the markers[6] split
        // and the next markers[7] must be digits, or Integer.parseInt throws
        // NumberFormatException; if there is no markers[6] separator, the [1] index throws.
        int number = -1;
        String numStr = "";
        if (sourceFile.contains(markers[21])) {
            numStr = sourceFile.split(markers[6])[1].split(markers[7])[0];
            number = Integer.parseInt(numStr);
            numStr = markers[21] + numStr + "";
        }
        return number;
    }

    // Returns the number marker together with its digits, or an empty string if absent.
    public static String extractSuffix(String sourceFile) {
        String numSuffix = "";
        if (sourceFile.contains(markers[21])) {
            // Takes the text after the first markers[22] up to markers[0] and prepends
            // markers[21], so the strip methods can remove the suffix from the name as one piece.
            String[] tmp = sourceFile.split(markers[22]);
            tmp = tmp[1].split(markers[0]);
            numSuffix = markers[21] + tmp[0] + "";
        }
        return numSuffix;
    }

    // Removes selected marker strings from the original file name. Can optionally retain
    // modifiers/suffixes that should be preserved in output names.
    public static String stripMarkers(String sourceFile, boolean keepModifier, boolean keepNumSuffix) {
        String baseName = sourceFile;
        // The markers[5] and markers[19] flags are always removed; the modifier markers are
        // removed only when keepModifier is false.
        baseName = baseName.replace(markers[5], "");
        baseName = baseName.replace(markers[19], "");
        if (!keepModifier) {
            baseName = baseName.replace(markers[11], "");
            baseName = baseName.replace(markers[32], "");
        }

        if (!keepNumSuffix) {
            // With no number marker the suffix is empty, and replacing an empty string with an
            // empty string leaves the name unchanged.
            baseName = baseName.replace(extractSuffix(sourceFile), "");
        }
        return baseName;
    }

    // Removes all markers used for matching, including modifiers and suffix numbers.
    public static String stripAllMarkers(String sourceFile) {
        // The suffix is taken from the unmodified name before any replacement, so removing other
        // markers cannot disturb the split that finds it.
        String numSuffix = extractSuffix(sourceFile);
        String baseName = sourceFile;
        baseName = baseName.replace(markers[5], "");
        baseName = baseName.replace(markers[19], "");
        baseName = baseName.replace(markers[11], "");
        baseName = baseName.replace(markers[32], "");
        baseName = baseName.replace(markers[16], "");
        baseName = baseName.replace(markers[23], "");
        baseName = baseName.replace(markers[29], "");
        baseName = baseName.replace(markers[24], "");
        baseName = baseName.replace(markers[15], "");
        baseName = baseName.replace(numSuffix, "");
        return baseName;
    }

    // Builds a qualified name from a base name and optional modifiers. The order of
    // markers determines the final key used in PropertyMap lookups.
    public static String buildQualifiedName(String name, int modifier, int numeric, boolean addOnF, boolean addOnD, boolean addOnE, boolean addTrailingMarker, boolean useLegacyH) {
        // Every result starts with markers[2], and three paths follow. A name equal to markers[3]
        // gets its own marker set, with the number joined by markers[9]. With addOnE the name is
        // ignored entirely. Otherwise the name is kept and the flags add markers around it. A
        // numeric of -1, or a modifier other than 1 or 2, adds nothing.
        String outputName = markers[2];
        String coreName = name;
        int[] tableUsed = getTable();

        if (markers[3].equals(coreName)) {
            outputName += markers[26];
            switch (modifier) {
                case 1:
                    outputName += markers[17];
                    if (tableUsed == null) {
                        outputName += markers[31];
                    }
                    break;
                case 2:
                    outputName += markers[31];
                    break;
                default:
                    break;
            }

            if (numeric != -1) {
                outputName += markers[9] + numeric + "";
            }
            return outputName;
        }

        if (addOnE) {
            outputName += markers[1];
            switch (modifier) {
                case 1:
                    outputName += markers[11];
                    if (tableUsed == null) {
                        outputName += markers[32];
                    }
                    break;
                case 2:
                    outputName += markers[32];
                    break;
                default:
                    break;
            }
            if (numeric != -1) {
                outputName += markers[21] + numeric + "";
            }
            if (addTrailingMarker) {
                outputName += markers[33];
            }
            return outputName;
        }

        if (addOnD) {
            outputName += markers[18];
        }
        outputName += "" + coreName;

        if (!addOnD) {
            // The markers[28] or markers[8] tag is skipped when the lowercased name already
            // contains markers[25] or markers[14]. It is also skipped whenever addOnD has put
            // markers[18] in front.
            if (!coreName.toLowerCase().contains(markers[25]) && !coreName.toLowerCase().contains(markers[14])) {
                outputName += addOnF ? markers[28] : markers[8];
            }
        }

        // Example: for name N, modifier 2, numeric 3 and all flags false, the result is markers[2]
        // + N + markers[8] + markers[32] + markers[21] + "3", where markers[8] is present only if
        // N lacks markers[25] and markers[14].
        switch (modifier) {
            case 1:
                outputName += markers[11];
                if (tableUsed == null) {
                    outputName += markers[32];
                }
                break;
            case 2:
                outputName += markers[32];
                break;
            default:
                break;
        }

        if (numeric != -1) {
            outputName += markers[21] + numeric + "";
        }

        if (addTrailingMarker) {
            outputName += markers[5];
        }
        // The markers[10] tail is added only on the plain path, without addOnD.
        if (!addOnD && useLegacyH) {
            outputName += markers[10];
        }

        return outputName;
    }

    // Builds the "variant" name used for file targeting (simplified structure).
    public static String buildVariantName(String name, int modifier, int numeric) {
        int[] tableUsed = getTable();
        // Unlike buildQualifiedName, there is no fixed prefix and no flag handling. The name goes
        // through normalizeName and then gets only the modifier and number markers.
        String outputName = normalizeName(name);

        switch (modifier) {
            case 1:
                outputName += markers[11];
                if (tableUsed == null) {
                    outputName += markers[32];
                }
                break;
            case 2:
                outputName += markers[32];
                break;
            default:
                break;
        }

        if (numeric != -1) {
            outputName += markers[21] + numeric + "";
        }

        return outputName;
    }

    // Normalizes the base name: a special name maps to a fixed key, otherwise a prefix is added.
    public static String normalizeName(String name) {
        // The comparison ignores case. The matching name returns markers[27] alone; every other
        // name gets markers[30] + markers[12] in front.
        if (markers[4].equalsIgnoreCase(name)) {
            return markers[27];
        }
        return markers[30] + markers[12] + "" + name;
    }

    // Looks the name up with all modifiers, then without the modifier, then without the number.
    public static Object lookupValue(PropertyMap values, String baseName, int modifier, int numeric, boolean addOnF, boolean addOnD, boolean addOnE, boolean addTrailingMarker, boolean useLegacyH) {
        // Tries three keys from most to least specific and returns the first one that containsKey
        // reports. For example, modifier 1 with number 3 is tried as is, then modifier -1 with
        // number 3, then both -1. A null result means none of the three keys exist.
        String fullName = buildQualifiedName(baseName, modifier, numeric, addOnF, addOnD, addOnE, addTrailingMarker, useLegacyH);
        if (values.containsKey(fullName)) {
            return values.get(fullName);
        }
        fullName = buildQualifiedName(baseName, -1, numeric, addOnF, addOnD, addOnE, addTrailingMarker, useLegacyH);
        if (values.containsKey(fullName)) {
            return values.get(fullName);
        }
        fullName = buildQualifiedName(baseName, -1, -1, addOnF, addOnD, addOnE, addTrailingMarker, useLegacyH);
        if (values.containsKey(fullName)) {
            return values.get(fullName);
        }


        return null;

    }
    public static Object lookupEntry(PropertyMap properties, TrackNameParser entry) {
       // Uses the fields filled in by a parsed instance; the trailing and legacy markers are
       // always off.
       return lookupValue(properties, entry.baseName, entry.variant, entry.number, entry.hasMarkerF, entry.hasMarkerD, entry.hasMarkerE, false, false);
    }
    // Returns 1 if the looked-up angle lies inside the range, 0 if not, -1 if it cannot be checked.
    public static int matchRange(PropertyMap mapWhereValuesAre, String sourceFile, int nameModifier, int numSuffix, Point2 allowedRange) {
        int[] tableUsed = getTable();
        double angle;
        // -1 covers both missing arguments and a name with no stored value, so callers cannot tell
        // the two apart.
        if (mapWhereValuesAre == null || sourceFile == null || allowedRange == null) {
            return -1;
        }

        Object value = lookupValue(mapWhereValuesAre, sourceFile, nameModifier, numSuffix, false, false, false, false, false);
        if (value == null) {
            return -1;
        }

        // The stored value must be a Double; anything else throws ClassCastException here.
        angle = (Double) value;
        // When Checks.isValid accepts the qualified name, the angle is reduced into the range up
        // to PI and matched modulo PI; otherwise it is compared as stored.
        if ((Checks.isValid(buildQualifiedName(sourceFile, nameModifier, numSuffix, false, false, false, false, false)))) {
            // Bring the angle into the range 0..PI before comparing.
            if (angle < 0) {
                // Only one PI is added, so angles below -PI stay negative; the addition is undone
                // when the table is null.
                angle += Math.PI;
                if (tableUsed == null) {
                    angle -= Math.PI;
                }
            }
            while (angle > Math.PI) {
                angle -= Math.PI;
            }
            // The bounds are exclusive: an angle equal to x or y does not match.
            if (angle > allowedRange.x && angle < allowedRange.y) {
                return 1;
            }
            // Testing the angle minus PI lets a range given below zero match. Example: -0.5 is
            // shifted to about 2.64, which misses (-1, 0), but 2.64 - PI = -0.5 lies inside, so
            // the result is 1.
            if (angle - Math.PI > allowedRange.x && angle - Math.PI < allowedRange.y) {
                return 1;
            }
            return 0;
        }
        if (angle > allowedRange.x && angle < allowedRange.y) {
            return 1;
        }
        return 0;
    }

    public static void setTable(int[] table) {
        TrackNameParser.table = table;
    }

    public static int[] getTable() {
        return table;
    }

    /**
     * Public results of the constructor's parse. number and variant are -1 when the name holds no
     * number marker or no modifier marker.
     */
    public String source;
    public String displayName;
    public String baseName;
    public boolean hasMarkerG;
    public boolean hasMarkerH;
    public int number;
    public int variant;
    public boolean hasMarkerD;
    public boolean hasMarkerE;
    public boolean hasMarkerF;
    public boolean hasMarkerK;

}
