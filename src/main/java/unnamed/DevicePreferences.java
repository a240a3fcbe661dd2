package unnamed;

import java.util.List;
import java.util.prefs.Preferences;

import app.input.KeyCombo;

/**
 * The device and binding settings the program keeps for the next start, in the user's preferences: the
 * speed mode and target, the power, temperature and interval limits, and the mouse and key bindings (each
 * kept under its name, as KeyCombo#describe writes it and KeyCombo#matches reads it back).
 */
public final class DevicePreferences {

    public static final int DEFAULT_SPEED = 5;
    public static final int DEFAULT_TEMP_LIMIT = 5;
    public static final int DEFAULT_POWER_LIMIT = 5;
    public static final int DEFAULT_INTERVAL = 5;
    public static final double DEFAULT_EXPONENT = 1.0;
    public static final double DEFAULT_THRESHOLD = 1.0;

    private static final String BINDINGS = "bindings";

    private DevicePreferences() {
    }

    private static Preferences node() {
        // All settings live in the "manifest" child of this package's user node; the bindings are
        // one level deeper.
        return Preferences.userNodeForPackage(DevicePreferences.class).node("manifest");
    }

    public static FanMode getFanMode() {
        // With nothing stored, the mode is MANUAL.
        return CollectionUtil.convert(FanMode.class, node().get("fanMode", FanMode.MANUAL.name()), FanMode.MANUAL);
    }

    public static void setFanMode(FanMode mode) {
        node().put("fanMode", mode.name());
    }

    public static int getFanSpeed() {
        // Speed, temperature and power limits read 0 when nothing was stored; the interval reads
        // DEFAULT_INTERVAL.
        return node().getInt("fanSpeed", 0);
    }

    public static void setFanSpeed(int speed) {
        node().putInt("fanSpeed", speed);
    }

    public static double getExponent() {
        return node().getDouble("exponent", DEFAULT_EXPONENT);
    }

    public static void setExponent(double exponent) {
        node().putDouble("exponent", exponent);
    }

    public static int getTempLimit() {
        return node().getInt("tempLimit", 0);
    }

    public static void setTempLimit(int limit) {
        node().putInt("tempLimit", limit);
    }

    public static int getPowerLimit() {
        return node().getInt("powerLimit", 0);
    }

    public static void setPowerLimit(int limit) {
        node().putInt("powerLimit", limit);
    }

    public static int getInterval() {
        return node().getInt("interval", DEFAULT_INTERVAL);
    }

    public static void setInterval(int interval) {
        node().putInt("interval", interval);
    }

    public static boolean getTempMode() {
        return node().getBoolean("tempMode", false);
    }

    public static void setTempMode(boolean enabled) {
        node().putBoolean("tempMode", enabled);
    }

    public static float getTempThreshold() {
        // The value is kept as a float, so the double default is narrowed.
        return node().getFloat("tempThreshold", (float) DEFAULT_THRESHOLD);
    }

    public static void setTempThreshold(float threshold) {
        node().putFloat("tempThreshold", threshold);
    }

    public static boolean getPowerThreshold() {
        return node().getBoolean("powerThreshold", false);
    }

    public static void setPowerThreshold(boolean enabled) {
        node().putBoolean("powerThreshold", enabled);
    }

    /** Keeps the bindings: each one's modifiers under its name. */
    public static void saveBindings(List<KeyCombo> combos) {
        // Each binding is written under its name, replacing the old entry; names no longer in the
        // list keep theirs.
        Preferences bindings = node().node(BINDINGS);
        for (KeyCombo combo : combos) {
            bindings.put(combo.getName(), combo.describe());
        }
    }

    /** Gives each binding the modifiers kept under its name; a binding without any keeps its own. */
    public static void loadBindings(List<KeyCombo> combos) {
        Preferences bindings = node().node(BINDINGS);
        for (KeyCombo combo : combos) {
            String text = bindings.get(combo.getName(), null);
            if (text != null) {
                // The kept text is split at the first ": " only: "Ctrl: Shift: A" gives "Ctrl" and
                // "Shift: A".
                combo.matches(java.util.Arrays.asList(text.split(": ", 2)));
            }
        }
    }
}
