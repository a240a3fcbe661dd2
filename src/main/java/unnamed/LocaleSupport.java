package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * The locale of the program: the format locale (numbers, dates) and the user interface locale
 * (the language of the texts and of the Swing components made from now on).
 */
public class LocaleSupport {

    private LocaleSupport() {
    }

    /** Numbers and dates are written in the locale's way. */
    public static void applyFormatLocale(Locale locale) {
        Locale.setDefault(Locale.Category.FORMAT, locale);
    }

    /** The texts and the Swing components made from now on take the locale's language. */
    public static void applyUiLocale(Locale locale) {
        Locale.setDefault(Locale.Category.DISPLAY, locale);
        JComponent.setDefaultLocale(locale);
    }

    /** Takes the locale for the formats and the user interface. */
    public static void setLocale(Locale locale) {
        applyFormatLocale(locale);
        applyUiLocale(locale);
    }

    /** A language chosen in a dialog: it is shown at once. */
    public static void select(Locale locale) {
        setLocale(locale);
    }

    /** Goes back to the locale the dialog started with. */
    public static void revert(Locale locale) {
        setLocale(locale);
    }
}
