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
    public static String currentTheme;
    private static String themeOverride;
    private static final String[] stringTable;

    // Local utils
    private static Properties createProperties() {
        return new Properties();
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    public static String getActiveTheme() {
        if ("".equals(themeOverride)) {
            return getCurrentTheme();
        } else {
            return themeOverride;
        }
    }

    // Set theme by name
    // This function tries to find the theme in both the list of theme names as well as IDs.
    public static void setThemeByName(String themeName) {
        String[] flags = SettingsDialog.getFlagStrings();

        // Check names
        int i = 0;
        for (String name : themeNames) {
            if (name.equals(themeName)) {
                if (ThemeManager.setThemeByIndex(i)) {
                    if (Log.logger == null) {
                        return;
                    }
                    Log.logger.info(Messages2.get(stringTable[3]) + themeName);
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
        String[] flags = SettingsDialog.getFlagStrings();

        boolean updateUI = true;
        try {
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
                case NIMBUS:
                    UIManager.setLookAndFeel(stringTable[15]);
                    if (flags != null) break;
                default:
                    updateUI = false;
                    break;
            }

            AppContext.applyLookAndFeel(type.toString());
            currentTheme = themeNames[type.getIndex()];

            ApplicationContext.forEach((Consumer<ApplicationContext>) (ctx) -> {
                if (ctx.getState().matches(LifecycleState.INITIALIZED) == false) return;

                if (ctx instanceof ApplicationContext) {
                    SwingUtilities.updateComponentTreeUI(((ApplicationContext) ctx).getWindow().getComponent());
                }
            });

            UIDefaults defaults3 = UIManager.getDefaults();
            defaults3.put(stringTable[17], stringTable[5]);
            UIManager.put(stringTable[6], new ColorUIResource(255, 247, 200));
            Color tt = new Color(76, 79, 83);
            Border bord = BorderFactory.createLineBorder(tt);
            UIManager.put(stringTable[2], bord);

            // Increase tooltip visibility time
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception ex) {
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
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 16;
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
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                // the next chunk's length is stored right after the current chunk
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 10;
            pos = -1;
            key = 98;
            secondBlock = true;
        }
        stringTable = strings;

        defaultValue = stringTable[10];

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

        currentTheme = LookAndFeelType.ALUMINIUM.getDisplayName();
        themeOverride = "";
    }
}
