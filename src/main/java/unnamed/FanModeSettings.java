package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.input.KeyCombo;
import app.input.ModifierMask;

/**
 * The speed settings of the device (mode, target and the exponent of the smooth mode), read from the
 * {@link DevicePreferences} at the start, and the mouse bindings of the selection.
 */
public final class FanModeSettings {

    /**
     * These three are read once, when the class is loaded.
     */
    private static FanMode mode = DevicePreferences.getFanMode();
    private static double speed = DevicePreferences.getFanSpeed();
    private static double exponent = DevicePreferences.getExponent();

    private static final List<KeyCombo> bindings = CollectionUtil.newList(
            new KeyCombo("select", new Messages("Select"), button(1, 0)),
            new KeyCombo("addToSelection", new Messages("Add to the selection"), button(1, InputEvent.CTRL_DOWN_MASK)),
            new KeyCombo("removeFromSelection", new Messages("Remove from the selection"),
                    button(1, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)));

    static {
        // Static initializers run in order, so the list of defaults exists before the stored
        // bindings are loaded into it.
        DevicePreferences.loadBindings(bindings);
    }

    private FanModeSettings() {
    }

    /** A binding of the mouse button with the modifier keys of the mask (InputEvent's *_DOWN_MASK). */
    static ModifierMask button(int button, int modifiers) {
        ModifierMask mask = new ModifierMask();
        mask.setButton(button, true, true);
        // Each modifier is set from its own mask bit, and other bits are ignored: CTRL | SHIFT
        // turns on ctrl and shift and leaves alt off.
        mask.setShift((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0);
        mask.setCtrl((modifiers & InputEvent.CTRL_DOWN_MASK) != 0);
        mask.setAlt((modifiers & InputEvent.ALT_DOWN_MASK) != 0);
        return mask;
    }

    public static FanMode getMode() {
        return mode;
    }

    public static FanMode q() {
        return getMode();
    }

    public static void a(FanMode newMode) {
        // This is kept in memory only and not written to the preferences.
        mode = newMode;
    }

    /** The speed target (negative: reversed); 0 where none is set. */
    public static double getSpeed() {
        return speed;
    }

    public static double r() {
        return getSpeed();
    }

    public static void b(int newSpeed) {
        // The int is widened to double, so no fractional target can be set here.
        speed = newSpeed;
    }

    public static double getExponent() {
        return exponent;
    }

    /** Sets the exponent of the smooth mode, and keeps it. */
    public static void b(Double newExponent) {
        // A null argument throws NullPointerException on unboxing. Unlike mode and speed, the
        // exponent is also written to the preferences.
        exponent = newExponent;
        DevicePreferences.setExponent(newExponent);
    }

    public static List<KeyCombo> o() {
        // This is the field's own list, not a copy.
        return bindings;
    }

    public static Messages p() {
        return new Messages("Selection");
    }
}
