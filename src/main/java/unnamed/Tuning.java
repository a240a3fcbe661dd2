package unnamed;

import java.util.ArrayList;

public class Tuning {
    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int DEFAULT_LEVEL = 18;

    public static float learningRate;
    public static double minStep;
    public static double maxStep;
    public static double decayRate;
    public static double smoothing;
    public static boolean enabled;
    public static String[] tokens;

    public static PropertyMap settings, config;

    private static final String[] strings;

    public static void load(PropertyMap config) {
        Tuning.config = config;
        if (Tuning.config.has(Tuning.strings[29])) {
            if (settings == null) {
                settings = new PropertyMap();
            }

            settings.set(Tuning.strings[30], ((String) Tuning.config.getValue(Tuning.strings[12]))
                .split(","));
        }

        if (Tuning.config.has(Tuning.strings[26])) {
            if (settings == null) {
                settings = new PropertyMap();
            }

            settings.load((String) Tuning.config.getValue(Tuning.strings[16]));
        }

        if (Tuning.config.has(Tuning.strings[9])) {
            if (settings == null) {
                settings = new PropertyMap();
            }

            String container = (String) Tuning.config.getValue(Tuning.strings[13]);
            if (container != null) {
                ArrayList<PropertyMap> items = ConfigParser.parseList(container);
                settings.set(Tuning.strings[6], items);
            }
        }

        if (Tuning.config.has(Tuning.strings[7])) {
            if (settings == null) {
                settings = new PropertyMap();
            }
            PropertyMap p = ConfigParser.parseMap(
                (String) Tuning.config.getValue(Tuning.strings[15]));
            settings.set(Tuning.strings[20], p);
        }
        if (Tuning.config.has(Tuning.strings[18])) {
            if (settings == null) {
                settings = new PropertyMap();
            }
            settings.set((Object) Tuning.strings[2], (Object) (String) Tuning.config.getValue(Tuning.strings[19]));
        }

        if (Tuning.config.has(Tuning.strings[27])) {
            tokens = ((String) Tuning.config.getValue(Tuning.strings[23])).split(",");
        }

        if (Tuning.config.has(Tuning.strings[0])) {
            learningRate = (float) ((double) Tuning.config.getValue(Tuning.strings[17]));
        }
        if (Tuning.config.has(Tuning.strings[3])) {
            minStep = ((double) Tuning.config.getValue(Tuning.strings[1]));
        }
        if (Tuning.config.has(Tuning.strings[8])) {
            maxStep = ((double) Tuning.config.getValue(Tuning.strings[33]));
        }
        if (Tuning.config.has(Tuning.strings[22])) {
            decayRate = ((double) Tuning.config.getValue(Tuning.strings[21]));
        }
        if (Tuning.config.has(Tuning.strings[10])) {
            smoothing = ((double) Tuning.config.getValue(Tuning.strings[31]));
        }
        enabled = Tuning.config.getBoolean(Tuning.strings[4], true);
    }

    public static String[] getEntries() {
        if (settings == null) {
            return null;
        }
        return (String[]) settings.getValue(strings[35]);
    }

    public static int getLevel() {
        if (settings == null) {
            return DEFAULT_LEVEL;
        }

        if (settings.has(Tuning.strings[5])) {
            return Integer.parseInt((String) settings.getValue(Tuning.strings[34]));
        } else {
            return DEFAULT_LEVEL;
        }
    }

    public static boolean isActive() {
        if (settings == null) {
            return true;
        }

        if (settings.has(Tuning.strings[28])
            && ((String) settings.getValue(Tuning.strings[14])).equalsIgnoreCase(strings[11])) {
            return false;
        }

        return true;
    }

    public static String getLabel() {
        return (settings == null) ? null : (String) settings.getValue(strings[32]);
    }

    public static String getName() {
        return (settings == null) ? null : (String) settings.getValue(strings[36]);
    }

    public static ArrayList<PropertyMap> getItems() {
        return (settings == null) ? null
            : (ArrayList<PropertyMap>) settings.getValue(strings[25]);
    }

    public static PropertyMap getSettings() {
        return (settings == null) ? null : (PropertyMap) settings.getValue(strings[24]);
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
            return 12;
        case 1:
            return 45;
        case 2:
            return 1;
        case 3:
            return 94;
        case 4:
            return 2;
        case 5:
            return 46;
        default:
            return 55;
        }
    }

    static {
        String[] decoded = new String[37];
        int count = unpack("\017/\030@\033>n\027?\027[\0330.\034\010\027]\020\016\017/\030@\033>n\0263\030z\001<0\004\025;\033L\016\017/\030@\033>n\0263\030z\001<0\016\017/\030@\033>n\0364\027K\031<$\005\027?\000L\031\005\022.\023D\006\012\017/\030@\033>n\026;\006\016\017/\030@\033>n\026;\016z\001<0\014\017/\030@\033>n\022.\023D\006\020\017/\030@\033>n\0107\031F\0011)\025=\003\024<\020\016\017/\030@\033>n\0364\002[\034<3\014\017/\030@\033>n\022.\023D\006\005\010.\027]\020\012\017/\030@\033>n\026;\006\017\017/\030@\033>n\010?\002]\0347'\010\023\017/\030@\033>n\027?\027[\0330.\034\010\027]\020\013\017/\030@\033>n\025;\033L", '\u0013', 119, decoded, 0);
        unpack("\0255\002Z\001$t\017!\001V\010\022%\030G\006-=\022\020\0255\002Z\001$t\005%\017R\026\021;\025%\020\0255\002Z\001$t\005%\017R\026\021;\025%\015\0255\002Z\001$t\025/\007V\0010\010\022%\030G\006-=\022\005\0104\011^\034\017\0255\002Z\001$t\022%\030G\006-=\022\015\0255\002Z\001$t\025/\007V\0010\005\0224\015G\012\016\0255\002Z\001$t\004.\030A\006&)\007\004.\030A\006&)\020\0255\002Z\001$t\022-\003\\\033+3\017'\005\015!\016V\003\016\0255\002Z\001$t\014!\024`\033&*\005\015%\032V\003\007\004.\030A\006&)\004\017!\001V", '\u000b', 109, decoded, count);
        strings = decoded;
        Tuning.learningRate = 0.02f;
        Tuning.minStep = 0.01;
        Tuning.maxStep = 0.1;
        Tuning.decayRate = 0.2;
        Tuning.smoothing = 0.5;
        Tuning.enabled = true;
        Tuning.config = new PropertyMap();
    }
}
