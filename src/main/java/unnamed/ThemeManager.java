/*
 * Applies and tracks the Swing look and feel for the program, choosing among JTattoo themes and
 * Nimbus. setThemeByName resolves a display name or a class-name id to a position in themeNames or
 * themeIds, setThemeByIndex turns that position into a LookAndFeelType, and applyTheme configures
 * and installs the look and feel, records its name in currentTheme, refreshes initialized
 * application windows and adjusts shared UI defaults. All property keys, values and class names
 * come from stringTable, which the static initializer decodes once at class load before the name
 * and id arrays and the starting theme are set. Every member is static, so this state is shared
 * program-wide.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {
    private final static String defaultValue;
    public final static String[] themeNames;
    public final static String[] themeIds;
    /**
     * Public and writable; holds the display name of the last theme applyTheme recorded, starting
     * as the ALUMINIUM display name before any theme is applied.
     */
    public static String currentTheme;
    /**
     * Compared with the empty string it starts as in getActiveTheme; any other value takes
     * precedence over currentTheme there.
     */
    private static String themeOverride;
    /**
     * Entries are looked up only by position, so changing the encoded data shifts every key and
     * class name that applyTheme uses.
     */
    private static final String[] stringTable;

    // Local utils
    private static Properties createProperties() {
        return new Properties();
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    /** Static flags of the theme's settings; set in a normal run. */
    private static final String[] flagStrings = new String[4];

    /**
     * Returns the shared array itself, not a copy, so a caller writing into it changes it for
     * everyone; as a final field set at class load it is never null.
     */
    public static String[] getFlagStrings() {
        return flagStrings;
    }

    /** The theme the program starts with. */
    public static String defaultTheme() {
        // Returns the decoded table entry fixed at class load, not currentTheme.
        return defaultValue;
    }

    public static String getActiveTheme() {
        // A null override fails this check, so null is returned rather than currentTheme.
        if ("".equals(themeOverride)) {
            return getCurrentTheme();
        } else {
            return themeOverride;
        }
    }

    // Set theme by name
    // This function tries to find the theme in both the list of theme names as well as IDs.
    public static void setThemeByName(String themeName) {
        String[] flags = ThemeManager.getFlagStrings();

        // Check names
        int i = 0;
        for (String name : themeNames) {
            if (name.equals(themeName)) {
                // i is the matched name's position, which setThemeByIndex turns into a
                // LookAndFeelType; the first matching name ends the method whether or not the
                // theme was applied.
                if (ThemeManager.setThemeByIndex(i)) {
                    // With no logger, a successful switch returns here without logging.
                    if (Log.logger == null) {
                        return;
                    }
                    Log.logger.info(Messages2.get(stringTable[3]) + themeName);
                    // flags is never null, so a successful switch always returns here and only a
                    // failed one reaches the error log below.
                    if (flags != null) {
                        return;
                    }
                }
                if (Log.logger != null) {
                    Log.logger.error(Messages2.get(stringTable[19]) + themeName);
                }
                return;
            }
            ++i;
        }

        // Check IDs
        i = 0;
        // Reached only when no display name matched; a string equal to themeIds[3], for example,
        // selects index 3, the same index that themeNames[3] would.
        for (String id : themeIds) {
            if (id.equals(themeName)) {
                if (ThemeManager.setThemeByIndex(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.get(stringTable[23]) + themeName);
                        if (flags != null) {
                            return;
                        }
                    }
                    if (Log.logger != null) {
                        Log.logger.error(Messages2.get(stringTable[4]) + themeName);
                    }
                }
                // A matching id ends the search; a string found in neither array leaves the theme
                // unchanged and logs nothing.
                return;
            }
            ++i;
        }
    }

    // Set theme by JTattoo index
    // Returns false if failed to apply theme
    public static boolean setThemeByIndex(int index) {
        LookAndFeelType type = LookAndFeelType.fromIndex(index);
        return applyTheme(type);
    }

    // Set theme by JTattoo LookAndFeelType
    // Returns false if failed to apply theme
    public static boolean applyTheme(LookAndFeelType type) {
        String[] flags = ThemeManager.getFlagStrings();

        // Stays true only when a listed type is installed without an exception; the default case
        // and the catch block reset it.
        boolean updateUI = true;
        try {
            // A fresh Properties object on each call, so settings from an earlier call never carry
            // over.
            Properties themeProps = createProperties();

            themeProps.put(stringTable[24], stringTable[8]);
            themeProps.put(stringTable[34], "");
            themeProps.put(stringTable[12], stringTable[22]);
            themeProps.put(stringTable[32], stringTable[16]);
            themeProps.put(stringTable[20], stringTable[16]);
            themeProps.put(stringTable[35], stringTable[18]);
            themeProps.put(stringTable[29], stringTable[11]);
            themeProps.put(stringTable[0], stringTable[16]);
            themeProps.put(stringTable[21], stringTable[33]);
            themeProps.put(stringTable[30], stringTable[14]);
            themeProps.put(stringTable[1], stringTable[33]);

            // Without flags, each case falls through to the next one
            switch (type) {
                // Since flags comes from the final array, it is never null and every case breaks
                // after its own calls, so only the requested look and feel is installed; each
                // JTattoo case sets the theme properties before UIManager.setLookAndFeel loads the
                // class named in stringTable.
                case AERO:
                    AeroLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[9]);
                    if (flags != null) break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[25]);
                    if (flags != null) break;
                case FAST:
                    FastLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[28]);
                    if (flags != null) break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[26]);
                    if (flags != null) break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[13]);
                    if (flags != null) break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[31]);
                    if (flags != null) break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[27]);
                    if (flags != null) break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(themeProps);
                    UIManager.setLookAndFeel(stringTable[7]);
                    if (flags != null) break;
                // Nimbus takes no JTattoo properties, so only its class is installed.
                case NIMBUS:
                    UIManager.setLookAndFeel(stringTable[15]);
                    if (flags != null) break;
                // A type outside the listed cases installs nothing and makes the method return
                // false, yet the steps after the switch still run and record it as current.
                default:
                    updateUI = false;
                    break;
            }

            Application.applyLookAndFeel(type.toString());
            // An index outside the nine themeNames entries throws ArrayIndexOutOfBoundsException,
            // which the catch below turns into a false result.
            currentTheme = themeNames[type.getIndex()];

            // Contexts not in INITIALIZED state, or not ApplicationContext instances, are skipped,
            // so only the windows of initialized application contexts have their component trees
            // redrawn with the new look and feel.
            ApplicationContext.forEach((Consumer<EventBus>) (ctx) -> {
                if (ctx.getState().matches(LifecycleState.INITIALIZED) == false) return;

                if (ctx instanceof ApplicationContext) {
                    SwingUtilities.updateComponentTreeUI(((ApplicationContext) ctx).getWindow().getComponent());
                }
            });

            // These defaults are written after the window refresh above and after the look and
            // feel was installed.
            UIDefaults defaults3 = UIManager.getDefaults();
            defaults3.put(stringTable[17], stringTable[5]);
            // A ColorUIResource is a UI resource that Swing replaces when a look and feel is
            // installed, which is why it is set again after each install.
            UIManager.put(stringTable[6], new ColorUIResource(255, 247, 200));
            Color tt = new Color(76, 79, 83);
            Border bord = BorderFactory.createLineBorder(tt);
            UIManager.put(stringTable[2], bord);

            // Increase tooltip visibility time
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception | LinkageError ex) {
            // Catching LinkageError too covers look-and-feel classes that cannot be loaded or
            // linked, such as NoClassDefFoundError; the stack trace goes to debug level and the
            // method returns false.
            Log.logger.error(ex.getMessage());
            Log.logger.debug(Log.stackTraceOf(ex));
            updateUI = false;
        }
        return updateUI;
    }

    // Initialization
    static {
        // Decode the string table: two blocks of chunks, each chunk XOR-ed with a block key
        String[] strings = new String[36];
        int count = 0;
        // Each chunk's characters are followed by one character whose code gives the next chunk's
        // length; only the first chunk's length, 10, is fixed in code.
        String encoded = "<\012u:]=x \032~\0215\035z8A<l0\035~\015g9m>\001h\016\005\000t#F$i\u007f\015t=v(k\013\005\007~\"wmj4\033!o\023\005\007~\"wmw>\033;.b=u8\012\u007fu2\002\036$\022\005\000t#F$i\u007f\015z,y*k>\032u++2\000vax9x%\033t <=u0\0115;w5m$\035~aF(a%\032i*^\"v:.u+T(|=\002>\001%2\000vax9x%\033t <=u0\0115.w?v\u007f.~=}\001v>\004Z!v\013|4\003\011\020\003n\"{#p$\002\003>\011}\020&\006u+}:]4\014t=s9p>\001%2\000vax9x%\033t <=u0\0115'{+p\u007f'r\011{\001v>\004Z!v\013|4\003\0046\035z6);\016m.jcj&\006u(<=u0\0115!{ {$\0345\001{ {$\034W }&X?\013]*w!\002>\001\027\036\037o&}#I0\001~a}&[$\033o |\031|)\033";
        int encodedLength = encoded.length();
        int chunkLength = 10;
        // pos starts at -1 because the loop increments it before reading, and that same increment
        // steps over each stored length character.
        int pos = -1;
        int key = 23;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // Each character is XORed with key ^ mask, where mask cycles through seven values
                // by position in the chunk; in the first block j = 0 uses 23 ^ 70 = 81, and j = 7
                // wraps back to mask 70.
                switch (j % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            // intern() makes equal entries share one String instance; count advances in decode
            // order, which fixes each entry's index in the table.
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                // the next chunk's length is stored right after the current chunk
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // After the first block ends, the second block is loaded once with starting length 3
            // and key 98; when it ends too, secondBlock stops the loop.
            if (secondBlock) {
                break;
            }
            encoded = "K|\010\023pr\013W\002\030\002KnN[\027H\000M\u007f\012\000G\021G\u007f\000N\002J;Mt\012U\020l\005Pv\013\016Wr\001M!W\017Qi(H\006U\011\003K|\010\013pr\013W\002\030\037AnT\032\020P\u007f\026N&V\030M[\002S\006K\005J}/Gu\003\024\015L\015Pn\001UIH\000E|@[\013M\001Mt\007O\012\026-Ho\003S\011Q\031IV\001U\014y\002@\\\013_\013-Gu\003\024\015L\015Pn\001UIH\000E|@]\025Y\034Ls\032_I\u007f\036Ej\006S\023] Ku\005{\011\\*A\u007f\002'Gu\003\024\015L\015Pn\001UIH\000E|@T\010Q\036A4 U\016J\011hu\001Q&V\010b\u007f\013V%Gu\003\024\015L\015Pn\001UIH\000E|@\\\006K\030\012\\\017I\023t\003Kq/T\003~\011Av\023Hs\000O\037k\030]v\013i\004J\003Hv,[\025\024P\u007f\026N&V\030M[\002S\006K\005J}#U\003]'Gu\003\024\015L\015Pn\001UIH\000E|@W\004O\005J4#Y0Q\002hu\001Q&V\010b\u007f\013V\015@c\000[\012Q\017h{\027U\022L\003K|\010\012Hu\011U4L\036Mt\011\021F{\015Q\000J\003Qt\012j\006L\030Ah\000";
            encodedLength = encoded.length();
            chunkLength = 3;
            pos = -1;
            key = 98;
            secondBlock = true;
        }
        stringTable = strings;

        defaultValue = stringTable[10];

        // The order here sets the position that setThemeByName passes on, and themeIds uses the
        // same order, so a name and an id at one position select the same index.
        themeNames = new String[]{
                LookAndFeelType.AERO.getDisplayName(),
                LookAndFeelType.FAST.getDisplayName(),
                LookAndFeelType.MCWIN.getDisplayName(),
                LookAndFeelType.ALUMINIUM.getDisplayName(),
                LookAndFeelType.GRAPHITE.getDisplayName(),
                LookAndFeelType.HIFI.getDisplayName(),
                LookAndFeelType.NOIRE.getDisplayName(),
                LookAndFeelType.TEXTURE.getDisplayName(),
                LookAndFeelType.NIMBUS.getDisplayName(),
        };

        themeIds = new String[]{
                LookAndFeelType.AERO.getClassName(),
                LookAndFeelType.FAST.getClassName(),
                LookAndFeelType.MCWIN.getClassName(),
                LookAndFeelType.ALUMINIUM.getClassName(),
                LookAndFeelType.GRAPHITE.getClassName(),
                LookAndFeelType.HIFI.getClassName(),
                LookAndFeelType.NOIRE.getClassName(),
                LookAndFeelType.TEXTURE.getClassName(),
                LookAndFeelType.NIMBUS.getClassName(),
        };

        // Only records a name; no look and feel is installed until applyTheme runs.
        currentTheme = LookAndFeelType.ALUMINIUM.getDisplayName();
        themeOverride = "";
    }
}
