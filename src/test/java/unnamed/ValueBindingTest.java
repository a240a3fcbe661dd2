package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValueBindingTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void isolate() {
        // Preferences written during the test go under the temp dir rather than the user's own.
        System.setProperty("java.util.prefs.userRoot", home.toString());
    }

    /** An object holding its values by the names of the cells. */
    static class Values implements Accessor {
        final Map<String, Object> map = new HashMap<>();

        @Override
        public Object get(Cell c) {
            // Keyed by the cell's name; a name never set gives null.
            return map.get(c.getName());
        }

        @Override
        public boolean set(Cell c, Object value, boolean notify) {
            map.put(c.getName(), value);
            // Every value is taken and reported as set.
            return true;
        }

        CellSettingItem item(MeasureField type, String name) {
            // The reference reads and writes the same map, so an editor's write shows in
            // values.map.
            PropertyRef ref = new PropertyRef(type, name, a -> map.get(name), (a, v) -> map.put(name, v), a -> Access.ENABLED);
            return new CellSettingItem(new Messages(name), ref, this, null);
        }
    }

    @Test
    void spinnerStepsTheDigitAtTheCaret() throws Exception {
        AtomicReference<Measure<DataType>> held = new AtomicReference<>(new Measure<>(DataType.LENGTH, 1.5));
        SwingUtilities.invokeAndWait(() -> {
            // The step lands on the tenths digit: 1.5 becomes 1.6, not 2.5.
            LocaleSupport.storeValue(QuantityKind.LENGTH, 2);
            ObservableSpinner spinner = new ObservableSpinner(QuantityKind.LENGTH,
                    new TextControlSpec(Messages.NONE, Messages.NONE, Access.ENABLED, JTextField.class), held::get, held::set);
            spinner.getEditor().selectDigit(-1, 0);
            spinner.setValue(spinner.getNextValue());
        });
        // The unit must survive the step along with the value.
        assertEquals(1.6, held.get().doubleValue(), 1e-9);
        assertEquals(DataType.LENGTH, held.get().getUnit());
    }

    @Test
    void editorOfTheSettingsKindWritesTheModel() throws Exception {
        Values values = new Values();
        values.map.put("origin", new Point3d(1, 2, 3));
        values.map.put("axis", new Vector3d(0, 0, 1));
        SwingUtilities.invokeAndWait(() -> {
            ValueBinding<?> origin = SettingEditorFactory.createEditor(values.item(MeasureField.POSITION3, "origin"));
            assertTrue(origin instanceof TupleBinding);
            // The second field of the panel is y; typing 5 should give (1, 5, 3).
            JTextField y = (JTextField) ((JPanel) origin.getComponent()).getComponent(1);
            y.setText("5");
            // Posts the field's action, as Enter would, which commits the text.
            y.postActionEvent();

            ValueBinding<?> axis = SettingEditorFactory.createEditor(values.item(MeasureField.DIRECTION3, "axis"));
            DirectionPickPanel panel = (DirectionPickPanel) axis.getComponent();
            // Reversing turns (0, 0, 1) into (0, 0, -1).
            panel.requestReverse();
        });
        assertEquals(new Point3d(1, 5, 3), values.map.get("origin"));
        assertEquals(new Vector3d(0, 0, -1), values.map.get("axis"));
    }
}
