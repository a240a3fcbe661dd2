package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocaleEnumSettingsPanelTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void isolate() {
        // The user preferences root moves into the temp folder, so the unit and decimals chosen
        // here do not reach the real preferences.
        System.setProperty("java.util.prefs.userRoot", home.toString());
    }

    @Test
    void unitAndDecimalsChosenInThePanelAreShownByTheSpinners() throws Exception {
        AtomicReference<String> shown = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            LocaleEnumSettingsPanel panel = new LocaleEnumSettingsPanel();
            // The length group is the panel whose titled border ends with LENGTH.
            JPanel length = PreferencesDialogTest.all(panel, JPanel.class, p -> p.getBorder() instanceof TitledBorder
                    && ((TitledBorder) p.getBorder()).getTitle().endsWith("LENGTH")).get(0);
            JComboBox<?> units = PreferencesDialogTest.all(length, JComboBox.class, c -> true).get(0);
            units.setSelectedItem(LengthUnit.CENTIMETER);
            JSpinner decimals = PreferencesDialogTest.all(length, JSpinner.class, s -> true).get(0);
            // Before any choice the decimals spinner shows "auto".
            assertEquals("auto", decimals.getValue());
            decimals.setValue("1");

            // 1.5 in the base length unit shows as 150 cm with one decimal, as chosen above.
            AtomicReference<Measure<DataType>> held = new AtomicReference<>(new Measure<>(DataType.LENGTH, 1.5));
            ObservableSpinner spinner = new ObservableSpinner(QuantityKind.LENGTH,
                    new TextControlSpec(Messages.NONE, Messages.NONE, Access.ENABLED, JTextField.class), held::get, held::set);
            shown.set(spinner.getTextField2().getText());
        });
        // The decimal separator depends on the locale, so the expected text is built from it.
        char sep = DecimalFormatSymbols.getInstance(LocaleSupport.getLocale()).getDecimalSeparator();
        assertEquals("150" + sep + "0 cm", shown.get());
        assertEquals(LengthUnit.CENTIMETER, LocaleSupport.getUnit(UnitType.LENGTH));
        assertEquals(Integer.valueOf(1), LocaleSupport.storedValue(QuantityKind.LENGTH));
        // Only length was set, so angle has no stored value.
        assertNull(LocaleSupport.storedValue(QuantityKind.ANGLE));
    }
}
