package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.input.KeyCombo;

/**
 * The temperature limit of the device, read from the {@link DevicePreferences} at the start, and the mouse bindings
 * of the view (rotate, pan, zoom).
 */
public final class FanSpeedSettings {

    /**
     * Read once when the class is loaded; b changes it in memory only.
     */
    private static int tempLimit = DevicePreferences.getTempLimit();

    private static final List<KeyCombo> bindings = CollectionUtil.newList(
            new KeyCombo("rotate", new Messages("Rotate"), FanModeSettings.button(1, 0)),
            new KeyCombo("pan", new Messages("Pan"), FanModeSettings.button(3, 0), FanModeSettings.button(1, InputEvent.SHIFT_DOWN_MASK)),
            new KeyCombo("zoom", new Messages("Zoom"), FanModeSettings.button(2, 0)));

    static {
        // This runs after bindings is built, because static initializers run in order.
        DevicePreferences.loadBindings(bindings);
    }

    private FanSpeedSettings() {
    }

    /** The temperature limit (positive: above, negative: below); 0 where none is set. */
    public static int getTempLimit() {
        return tempLimit;
    }

    public static int s() {
        return getTempLimit();
    }

    public static void b(int limit) {
        tempLimit = limit;
    }

    public static List<KeyCombo> n() {
        return bindings;
    }

    public static Messages o() {
        return new Messages("View");
    }
}
