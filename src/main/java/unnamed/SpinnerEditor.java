package unnamed;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The editor of an {@link ObservableSpinner}: the measure in the unit its kind is shown in, with the kind's
 * number of decimals and the unit's symbol. The digit at the caret is the one the spinner's arrows step;
 * enter (or leaving the field) takes the number typed.
 */
class SpinnerEditor extends JTextField implements ChangeListener {
    private static final long serialVersionUID = 1L;

    final ObservableSpinner owner;

    SpinnerEditor(JSpinner spinner, ObservableSpinner owner) {
        super(10);
        this.owner = owner;
        setHorizontalAlignment(RIGHT);
        spinner.addChangeListener(this);
        addActionListener(e -> commitText());
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    commitText();
                }
            }
        });
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (owner.getEditor() == this) {
            owner.updateView();
        }
    }

    private int decimals() {
        return LocaleSupport.getDecimals(owner.formatter);
    }

    /** the value as the editor shows it */
    String format() {
        Measure<DataType> m = owner.getMeasure();
        if (m == null) {
            return "";
        }
        return new Measure<Object>(owner.getNumberModel().getUnit(), owner.getNumberModel().shownValue()).format(decimals(),
                LocaleSupport.getLocale());
    }

    /** shows the value held, the caret kept at its digit */
    public void refreshText() {
        int digit = getDigitPosition();
        String text = format();
        if (!text.equals(getText())) {
            setText(text);
            selectDigit(digit, 0);
        }
    }

    /** where the number of the text ends: the index of the decimal sign, or the end of the digits */
    private int separatorIndex(String s) {
        char separator = DecimalFormatSymbols.getInstance(LocaleSupport.getLocale()).getDecimalSeparator();
        int i = s.indexOf(separator);
        if (i >= 0) {
            return i;
        }
        i = 0;
        while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '-')) {
            i++;
        }
        return i;
    }

    /** the power of ten of the digit at the caret (0 the units, -1 the tenths...), within the decimals shown */
    public int getDigitPosition() {
        String s = getText();
        int separator = separatorIndex(s);
        int caret = getCaretPosition();
        int position = caret <= separator ? Math.max(separator - caret - 1, 0) : separator - caret;
        return Math.max(position, -decimals());
    }

    /** puts the caret at the digit of the power of ten and selects the length of characters from it */
    public void selectDigit(int position, int length) {
        String s = getText();
        int separator = separatorIndex(s);
        int index = position >= 0 ? separator - position - 1 : separator - position;
        index = Math.max(0, Math.min(index, s.length()));
        select(index, Math.min(index + length, s.length()));
    }

    /** takes the number typed (in the unit shown); a text that is no number is refused and the value shown again */
    public void commitText() {
        String s = getText().trim();
        if (s.equals(format().trim())) {
            return;
        }
        ParsePosition position = new ParsePosition(0);
        NumberFormat nf = NumberFormat.getNumberInstance(LocaleSupport.getLocale());
        Number n = nf.parse(s, position);
        if (n == null || position.getIndex() == 0) {
            Toolkit.getDefaultToolkit().beep();
            setText(format());
            return;
        }
        owner.applyRawValue(n.doubleValue());
        setText(format());
    }
}
