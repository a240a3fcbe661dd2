package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotations.EventHandler;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** Forms built row by row: each row's parts kept in the form's map under their kind and the row's key. */
class FormBuilderTest {

    /** Hears the bus's change events. */
    public static class Edits {
        final List<PropertyChangeEvent> heard = new ArrayList<>();

        @EventHandler
        public void on(PropertyChangeEvent event) {
            heard.add(event);
        }
    }

    @Test
    void buildsAFormWhoseRowsAreKeptByKey() {
        PropertyMap form = new PropertyMap();
        JPanel name = FormBuilder.createTextFieldPanel(null, form, "name", "Name", true);
        FormBuilder.createNumberSpinnerPanel(form, "count", "Count", 4, 1, 10, 1);
        FormBuilder.createComboBoxPanel(form, "detail", "Detail");

        assertSame(name, form.get("panel.name"));
        JTextField field = (JTextField) form.get("field.name");
        assertEquals("Name", ((JLabel) form.get("label.name")).getText());
        assertTrue(List.of(name.getComponents()).contains(field));
        Component hint = field.getComponent(0);
        assertTrue(hint.isVisible(), "an empty field shows its hint");
        field.setText("Pump 3");
        assertFalse(hint.isVisible(), "the hint goes with a text");

        assertEquals(4, ((JSpinner) form.get("field.count")).getValue());
        JComboBox<?> detail = (JComboBox<?>) form.get("combo.detail");
        assertEquals(5, detail.getItemCount());
        assertEquals("Very low", detail.getSelectedItem());

        JPanel level = FormBuilder.createCustomSliderPanel(form, "level", "Level", 30);
        assertSame(level, form.get("panel.level"), "a custom slider's row is kept like the others");
    }

    @Test
    void aFieldThatKeepsItsTextTellsTheBusOfAnEdit() {
        EventBus bus = new ApplicationContext();
        Edits edits = new Edits();
        bus.register(edits);
        JTextField field = FormBuilder.createTextField(bus, true, true, false, JTextField.LEFT, null);
        field.setText("1.5");
        focus(field, FocusEvent.FOCUS_GAINED);
        focus(field, FocusEvent.FOCUS_LOST);
        assertTrue(edits.heard.isEmpty(), "no edit, nothing told");

        focus(field, FocusEvent.FOCUS_GAINED);
        field.setText("2.5");
        focus(field, FocusEvent.FOCUS_LOST);
        assertEquals(1, edits.heard.size());
        assertEquals("1.5", edits.heard.get(0).getOldValue());
        assertEquals("2.5", edits.heard.get(0).getNewValue());
    }

    @Test
    void slidersAreLabelledByTheLabeler() {
        JSlider slider = new JSlider(0, 40);
        slider.setMajorTickSpacing(10);
        FormBuilder.installSliderUiWithLabels(slider, n -> n + " cm");
        Dictionary<?, ?> labels = slider.getLabelTable();
        assertEquals(5, labels.size());
        assertEquals("40 cm", ((JLabel) labels.get(40)).getText());
        assertTrue(slider.getPaintLabels());
    }

    @Test
    void theEntryTableListsTheEntriesThatHoldData() {
        EntryContainer container = new EntryContainer(null, null) {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void updateBounds() {
            }

            @Override
            public boolean contains(double x, double y, double z) {
                return false;
            }

            @Override
            public double signedDistance(double x, double y, double z) {
                return 1.0;
            }
        };
        container.getEntries().put("Owner", new EntryValue("site team"));
        container.getEntries().put("Notes", new EntryValue(null));
        container.getEntries().put("Date", new EntryValue("2024-05-02"));
        JTable table = new JTable(new DefaultTableModel(new Object[] { "#", "Title", "" }, 0));

        FormBuilder.fillEntryTable(container, table);
        assertEquals(2, table.getRowCount());
        assertEquals("Owner", table.getValueAt(0, 1));
        assertEquals("3", table.getValueAt(1, 0), "rows keep the entry's place");
    }

    private static void focus(JTextField field, int id) {
        FocusEvent event = new FocusEvent(field, id);
        for (java.awt.event.FocusListener l : field.getFocusListeners()) {
            if (id == FocusEvent.FOCUS_GAINED) {
                l.focusGained(event);
            } else {
                l.focusLost(event);
            }
        }
    }
}
