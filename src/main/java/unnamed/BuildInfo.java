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

    private static final String strings[];

    static {
        String[] table = new String[33];
        int count = 0;
        // The string table is stored XOR-encoded in two packed literals; every chunk after
        // the first of a literal is preceded by a char holding its length.
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        int position = -1;
        int seed = 72;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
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
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            position = -1;
            seed = 93;
        }
        strings = table;
        logName = strings[16];
        appName = strings[26];
        versionString = new StringBuilder(strings[28]).append(BuildConstants.CURRENT.getName()).toString();
        dataPath = Paths.get(strings[25], new String[]{versionString});
        buildTime = strings[14];
        versionInfo = strings[8];
    }

    private BuildInfo() {
    }

    public static void parseManifest(Manifest manifest) {
        System.out.println(strings[4]);

        int flag = ProjectSession.getFlag();
        Attributes attributes = manifest.getEntries().get(strings[9]);
        String primary = strings[31];
        String secondary = "";
        String qualifier = null;
        if (attributes != null) {
            List<String> lines = new ArrayList<>(attributes.size());

            for (Map.Entry<Object, Object> entry : attributes.entrySet()) {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                lines.add(key + strings[32] + value);

                byte target = -1;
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

            lines.sort((left, right) -> left.compareTo(right));
            manifestText = String.join("\n", lines);
            versionInfo = String.format(strings[3], primary, secondary);
        }

        if (qualifier != null && !qualifier.equals(emptyValue)) {
            versionInfo = String.format(strings[2], versionInfo, qualifier);
        }
    }

    public static void loadProperties(Properties properties, Properties versionProperties, Properties buildProperties) {
        int first = Integer.parseInt(versionProperties.getProperty(strings[10], emptyValue));
        int second = Integer.parseInt(versionProperties.getProperty(strings[24], emptyValue));
        int third = Integer.parseInt(versionProperties.getProperty(strings[30], emptyValue));
        int build = Integer.parseInt(buildProperties.getProperty(strings[21], emptyValue));
        String qualifier = versionProperties.getProperty(strings[23], emptyValue);
        versionInfo = String.format(strings[0], first, second, third, build);
        if (qualifier != null && !qualifier.equals(emptyValue)) {
            versionInfo = String.format(strings[5], versionInfo, qualifier);
        }

        buildTime = (new SimpleDateFormat(strings[27])).format(new Date());
        versionInfo = versionInfo + strings[6];
    }

    public static String getLabel() {
        return strings[7];
    }

    public static String getBlank() {
        return emptyValue;
    }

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
