package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import app.input.KeyCombo;

/**
 * The mouse bindings of the measurement tools: a point picked, and one snapped to the nearest vertex.
 */
public final class MeasureToolBindings {

    /**
     * Both bindings use button 1 with Alt; snapping also needs Shift.
     */
    private static final List<KeyCombo> bindings = CollectionUtil.newList(
            new KeyCombo("pick", new Messages("Pick a point"), FanModeSettings.button(1, InputEvent.ALT_DOWN_MASK)),
            new KeyCombo("snap", new Messages("Snap to a vertex"), FanModeSettings.button(1, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)));

    static {
        // Runs once, when the class is first used, so n() always returns the list after
        // loadBindings has run.
        DevicePreferences.loadBindings(bindings);
    }

    private MeasureToolBindings() {
    }

    /**
     * Returns the same list on every call.
     */
    public static List<KeyCombo> n() {
        return bindings;
    }

    public static Messages o() {
        return new Messages("Measurement");
    }
}
