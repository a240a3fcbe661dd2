/*
 * Embeds a JavaFX ColorPicker in a Swing component, relays each color choice to registered AWT
 * ActionListeners and converts colors between JavaFX and AWT. The constructor runs buildUi, which
 * creates the picker, wires its showing and action handlers, applies the current Swing enabled,
 * visible and tooltip state, then attaches the scene on the FX thread. Every selection runs
 * fireAction, which notifies the listeners and then restyles the picker from its new value through
 * refreshStyle and toHexString. A static string table, filled once by the static initializer,
 * supplies the stylesheet, style prefix, format, action command and lookup selector.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public class ColorPickerPanel extends JFXPanel {

    /**
     * Assigned in buildUi during construction; every other instance method dereferences it and so
     * relies on the constructor having finished.
     */
    private ColorPicker picker;
    /**
     * Becomes true after the first popup display, so the swatch saturation in onShowingChanged is
     * applied only once per panel.
     */
    private boolean popupShown = false;

    private static final long serialVersionUID = 1L;
    /**
     * With GAP the enabled minimum size works out to 72 - 4 = 68 by 26 - 4 = 22.
     */
    private static final int PICKER_WIDTH = 72;
    private static final int PICKER_HEIGHT = 26;
    private static final int GAP = 4;
    /**
     * Duplicates are kept, so a listener added twice is called twice per action;
     * removeActionListener drops only the first match.
     */
    private final ArrayList<ActionListener> listeners = new ArrayList<>();

    public ColorPickerPanel() {
        buildUi();
    }

    /**
     * Mirrors the Swing enabled flag onto the picker; a disabled picker gets -1 for both minimum
     * sizes, which JavaFX treats as USE_COMPUTED_SIZE.
     */
    @Override
    public void setEnabled(boolean state) {
        super.setEnabled(state);
        picker.setDisable(!state);

        if (!picker.isDisable()) {
            picker.setMinSize(PICKER_WIDTH - GAP, PICKER_HEIGHT - GAP);
        } else {
            picker.setMinSize(-1, -1);
        }
    }

    /**
     * When CollectionUtil.isEmpty reports the text empty, the picker receives a null tooltip,
     * which removes any earlier one.
     */
    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        Tooltip tooltip = null;
        if (!CollectionUtil.isEmpty(text)) {
            tooltip = new Tooltip(text);
        }
        picker.setTooltip(tooltip);
    }

    private void buildUi() {
        Group group = new Group();
        Scene scene = new Scene(group);
        scene.getStylesheets().add(strings[1]);

        picker = new ColorPicker(Color.BURLYWOOD);
        picker.setMinSize(PICKER_WIDTH - GAP, PICKER_HEIGHT - GAP);
        picker.setOpacity(1.0);
        // Applies the initial color's style before the picker is first shown.
        refreshStyle();

        picker.showingProperty().addListener(
                (value, oldValue, newValue) -> onShowingChanged(value, oldValue, newValue));

        picker.layout();
        // Pushes the current Swing state onto the picker; visibility follows the enabled flag, so
        // a panel that is disabled at construction starts hidden.
        setEnabled(isEnabled());
        setVisible(isEnabled());
        setToolTipText(getToolTipText());

        group.getChildren().add(picker);

        picker.setOnAction(event -> fireAction(event));

        // attaches the scene on the FX thread
        Platform.runLater(() -> {
            setScene(scene);
        });
    }

    /**
     * Acts only on the transition to shown; it takes the first popup window, searches the first
     * child of its root with the strings[4] selector, and expects each match to be a Rectangle
     * filled with a Color.
     */
    private void onShowingChanged(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
        if (Boolean.TRUE.equals(newValue)) {
            PopupWindow popup = findPopupWindow();
            if (popup == null) {
                return;
            }
            Set<Node> labeledNodes = popup.getScene().getRoot().getChildrenUnmodifiable().get(0)
                    .lookupAll(strings[4]);
            labeledNodes.stream()
                    .forEach(node -> {
                        Paint origPaint = ((Rectangle) node).getFill();
                        Color newPaint = ((Color) origPaint).saturate();
                        // On later showings the fill is set back to its current value instead of
                        // being saturated again.
                        if (popupShown) {
                            ((Rectangle) node).setFill(origPaint);
                            return;
                        }
                        ((Rectangle) node).setFill(newPaint);
                    });
            popupShown = true;
        }
    }

    // resets the style on the color picker
    private void refreshStyle() {
        Color color = picker.getValue();
        String rbg = toHexString(color);
        String style = strings[2] + rbg + "";
        picker.setStyle(style);
        picker.layout();
    }

    // fires an event when the color is selected
    private void fireAction(ActionEvent event) {
        java.awt.event.ActionEvent awtEvent = new java.awt.event.ActionEvent(
                ColorPickerPanel.this, 0,
                strings[3]);
        for (ActionListener listener : listeners) {
            listener.actionPerformed(awtEvent);
        }
        refreshStyle();
    }

    /**
     * RGB string of this color.
     *
     * @return color as a string.
     */
    public static String toRgbString(Color color) {
        return String.format(strings[0],
                (int) (color.getRed() * 255),
                (int) (color.getGreen() * 255),
                (int) (color.getBlue() * 255));
    }

    /**
     * RGB String of this color with alpha value.
     *
     * @return color as a string.
     */
    public static String toHexString(Color color) {
        String rbg = Integer.toHexString((int) (color.getGreen() * 255));
        if (rbg.equals("")) {
            rbg = rbg + "";
        }
        String r = Integer.toHexString((int) (color.getRed() * 255));
        if (r.equals("")) {
            r = r + "";
        }
        String b = Integer.toHexString((int) (color.getBlue() * 255));
        if (b.equals("")) {
            b = b + "";
        }
        String a = Integer.toHexString((int) (color.getOpacity() * 255));
        if (a.equals("")) {
            a = a + "";
        }
        return "" + r + rbg + b + a;
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the picker value directly, without switching threads, and passes the 0..1 components
     * to AWT's float constructor.
     */
    public java.awt.Color getAwtColor() {
        Color color = picker.getValue();
        float red = (float) color.getRed();
        float green = (float) color.getGreen();
        float blue = (float) color.getBlue();
        float opacity = (float) color.getOpacity();
        return new java.awt.Color(red, green, blue, opacity);
    }

    /**
     * A null color is ignored; channels from 0 to 255 are divided by 255, so 128 becomes about
     * 0.502; the value is applied later on the FX thread, so an immediate getAwtColor may still
     * return the old color.
     */
    public void setAwtColor(java.awt.Color color) {
        if (color == null) {
            return;
        }
        double r = (double) color.getRed() / 255;
        double g = (double) color.getGreen() / 255;
        double b = (double) color.getBlue() / 255;
        double o = (double) color.getAlpha() / 255;
        Color fxColor = new Color(r, g, b, o);
        Platform.runLater(() -> {
            picker.setValue(fxColor);
            refreshStyle();
        });
    }

    /**
     * Returns the first PopupWindow in Window.getWindows(), or null when no popup is open.
     */
    private PopupWindow findPopupWindow() {
        for (Window window : Window.getWindows()) {
            if (window instanceof PopupWindow) {
                return (PopupWindow) window;
            }
        }
        return null;
    }

    /**
     * Static, so one value is shared by every panel; zeroUnlessMode returns 115 when it is 0 and
     * returns 0 otherwise.
     */
    private static int mode = 0;

    public static void setMode(int mode) {
        ColorPickerPanel.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int zeroUnlessMode() {
        return getMode() == 0 ? 115 : 0;
    }

    /**
     * Hard-coded strings for this class.
     */
    private static final String[] strings;
    static {
        // decodes the string table chunk by chunk, each chunk xor-ed with a rotating key
        String[] decoded = new String[5];
        int count = 0;
        String data = "\"S,O%MauPbBd\000\0233G=HcF!?F>\016cB(\"\032-\024s";
        int dataLength = "\"S,O%MauPbBd\000\0233G=HcF!?F>\016cB(\"\032-\024s".length();
        // The first chunk is 13 characters long; each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 13;
        int pos = -1;
        int seed = 4;
        boolean lastPart = false;
        while (true) {
            // Steps past the length character, or from -1 to 0 on the first pass.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int xorKey;
                switch (index % 7) {
                    case 0:
                        xorKey = 84;
                        break;
                    case 1:
                        xorKey = 48;
                        break;
                    case 2:
                        xorKey = 74;
                        break;
                    case 3:
                        xorKey = 99;
                        break;
                    case 4:
                        xorKey = 4;
                        break;
                    case 5:
                        xorKey = 45;
                        break;
                    default:
                        xorKey = 73;
                        break;
                }
                // Each character is XORed with seed ^ key, where the key cycles through seven
                // values according to index % 7.
                chars[index] = (char) (chars[index] ^ (seed ^ xorKey));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Once the position passes the end of the data, the second data string is decoded with
            // chunk length 11 and seed 42; after that second pass the loop ends.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "S|\030dLf\020\033 @j\014\035u\014&\\D\013\037t\007,J\013Py\017%AuN\014\u007f\003=";
            dataLength = "S|\030dLf\020\033 @j\014\035u\014&\\D\013\037t\007,J\013Py\017%AuN\014\u007f\003=".length();
            chunkLength = 11;
            pos = -1;
            seed = 42;
            lastPart = true;
        }
        strings = decoded;
    }

}
