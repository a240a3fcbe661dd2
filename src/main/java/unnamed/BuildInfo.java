/*
 * Holds application-wide build metadata as static state: a static initializer rebuilds a 33-entry
 * string table, then derives the app name, the version string and the data path from it.
 * `parseManifest` and `loadProperties` each overwrite the shared `versionInfo` and `buildTime`
 * fields, and only `parseManifest` sets `manifestText`. The getters return whatever the last of
 * these calls stored, or the initializer defaults if neither has run.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
    public static final boolean enabled = true;
    public static final String versionString;
    public static final String appName;
    public static final Path dataPath;
    private static final String logName;
    private static final String emptyValue = "";
    private static String buildTime;
    private static String versionInfo;
    private static String manifestText;

    /**
     * Filled once by the static initializer and indexed by fixed positions everywhere else, so
     * reordering the packed data shifts every lookup.
     */
    private static final String strings[];

    static {
        String[] table = new String[33];
        int count = 0;
        // The string table is stored XOR-encoded in two packed literals; every chunk after
        // the first of a literal is preceded by a char holding its length.
        String packed = "\000r!;E(@A6mkHj\001\0053k\020hwawGc\026Q;Y{Su\014Jx\007\000e/6\004uL\013\000e/|To\011A6*m.wsnzHh\002\005bg{\001d\020Lzk>Hh\003Jdb\u007fUo\012K6`x\001r\015@6b\u007fOo\003@e{0\005\000e\";R\016\005>k{Wc\011Jfb{OrL\024vunp\001Q\012W}m{Oe\015\005'!.\0176\005\0248?0\021\012GcfrE+\014Kp`\005HweqS\011GcfrE+\001Do\012fdj\u007fUc\001\010Tv\011gcfrE+/A}\007PxdpNq\013\007He\"p@k\000";
        int packedLength = packed.length();
        // The first chunk's length is given here rather than read from the data. Each later length
        // is read from the char that follows a chunk.
        int chunkLength = 17;
        int position = -1;
        int seed = 72;
        boolean lastSegment = false;
        while (true) {
            // The increment skips the length char. Trace: the first chunk spans 0..16, `position`
            // becomes 17, `charAt(17)` holds the next length, and the next chunk starts at 18.
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 chars and is combined with the per-literal `seed`, so
                // the same char decodes differently depending on its offset within the chunk.
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are interned and stored in decode order. The two literals together must
            // yield exactly 33 chunks, or the array index overflows.
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Reaching the end of a literal swaps in the second literal with its own first-chunk
            // length and seed. Reaching the end of the second literal stops the loop.
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            packed = "@qulFr\035\036oul\024ynjgQ~\025^w{\u007f]|\036\035Ws\u007fXv\025ynjgQ~\025^w{\u007f]|\036\035U\u007feP|\002\012]p7}Qa\003Ylt\010rvsg@>2I\005RvsgP\014RvsgP>\036EnxnF\011Av{g]u\031Uq\005]jtdF\016\036pyjZd\037BhxnZp\030\016c`{e\024D\037BhxnZp\030\020Izcr\031^=\035g~+|[J]n\001F\012}bse\031P\034Qpi\005@bnh\\\001\000\002\012#";
            packedLength = packed.length();
            chunkLength = 11;
            position = -1;
            seed = 93;
        }
        // These assignments must follow the loop because they read the finished table.
        strings = table;
        logName = strings[16];
        appName = strings[26];
        // `versionString` must be built before `dataPath`, which uses it as a child path segment.
        versionString = new StringBuilder(strings[28]).append(BuildConstants.CURRENT.getName()).toString();
        dataPath = Paths.get(strings[25], new String[]{versionString});
        buildTime = strings[14];
        versionInfo = strings[8];
    }

    private BuildInfo() {
    }

    /**
     * Prints a line first, then reads one named section of the manifest. When that section is
     * absent, only the qualifier check at the end runs, so `versionInfo` and `manifestText` are
     * left unchanged.
     */
    public static void parseManifest(Manifest manifest) {
        System.out.println(strings[4]);

        int flag = ProjectSession.getFlag();
        Attributes attributes = manifest.getEntries().get(strings[9]);
        String primary = strings[31];
        String secondary = "";
        String qualifier = null;
        if (attributes != null) {
            // Each attribute is also recorded as key, separator and value for `manifestText`,
            // whether or not the key is recognised.
            List<String> lines = new ArrayList<>(attributes.size());

            for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                lines.add(key + strings[32] + value);

                byte target = -1;
                // The hash picks a candidate and `equals` confirms it, so a colliding key leaves
                // `target` at -1 and matches no case.
                switch (key.hashCode()) {
                    case -1402153027:
                        if (key.equals(strings[11])) {
                            target = 0;
                        }
                        break;
                    case 1615595400:
                        if (key.equals(strings[22])) {
                            target = 1;
                        }
                        break;
                    case -175306831:
                        if (key.equals(strings[19])) {
                            target = 2;
                        }
                        break;
                    case 1290937938:
                        if (key.equals(strings[15])) {
                            target = 3;
                        }
                        break;
                }

                // A non-zero flag makes each matched key fall through to the following assignments.
                switch (target) {
                    // For example, with a non-zero flag, a key that selects case 1 writes the same
                    // value to `secondary`, `primary` and `qualifier`.
                    case 0:
                        buildTime = value;
                        if (flag == 0) {
                            continue;
                        }
                    case 1:
                        secondary = value;
                        if (flag == 0) {
                            continue;
                        }
                    case 2:
                        primary = value;
                        if (flag == 0) {
                            continue;
                        }
                    case 3:
                        qualifier = value;
                }
            }

            // The lines are sorted in natural string order, so the joined text does not depend on
            // the manifest's attribute order.
            lines.sort((left, right) -> left.compareTo(right));
            manifestText = String.join("\n", lines);
            // `primary` keeps its table default when no matching key is found, and `secondary`
            // stays empty.
            versionInfo = String.format(strings[3], primary, secondary);
        }

        // An empty qualifier is treated the same as a missing one.
        if (qualifier != null && !qualifier.equals(emptyValue)) {
            versionInfo = String.format(strings[2], versionInfo, qualifier);
        }
    }

    /**
     * Builds `versionInfo` from three numeric version parts and a build number, then stamps
     * `buildTime` with the current time.
     */
    public static void loadProperties(Properties properties, Properties versionProperties, Properties buildProperties) {
        // A missing key falls back to the empty string, and `parseInt` then throws
        // `NumberFormatException`. Non-numeric values fail the same way.
        int first = Integer.parseInt(versionProperties.getProperty(strings[10], emptyValue));
        int second = Integer.parseInt(versionProperties.getProperty(strings[24], emptyValue));
        int third = Integer.parseInt(versionProperties.getProperty(strings[30], emptyValue));
        int build = Integer.parseInt(buildProperties.getProperty(strings[21], emptyValue));
        String qualifier = versionProperties.getProperty(strings[23], emptyValue);
        versionInfo = String.format(strings[0], first, second, third, build);
        if (qualifier != null && !qualifier.equals(emptyValue)) {
            versionInfo = String.format(strings[5], versionInfo, qualifier);
        }

        // The time is taken when this method is called, replacing the table default set by the
        // initializer.
        buildTime = (new SimpleDateFormat(strings[27])).format(new Date());
        // The suffix is appended after the optional qualifier, so it always ends the string.
        versionInfo = versionInfo + strings[6];
    }

    public static String getLabel() {
        return strings[7];
    }

    public static String getBlank() {
        return emptyValue;
    }

    /**
     * Stays null until `parseManifest` finds its manifest section.
     */
    public static String getManifestText() {
        return manifestText;
    }

    public static String getVersionInfo() {
        return versionInfo;
    }

    public static String getBuildTime() {
        return buildTime;
    }
}
