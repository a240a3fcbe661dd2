package unnamed;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

/**
 * The locale of the program: the format locale (numbers, dates) and the user interface locale
 * (the language of the texts and of the Swing components made from now on).
 */
public class LocaleSupport {

    /** The label of a number of decimals that is not set: the general one (or the default) is taken. */
    public static final String AUTO = "auto";

    /** The number of decimals where none is set. */
    public static final int DEFAULT_DECIMALS = 3;

    private static final String DECIMALS_KEY = "decimals";

    /** Tells its observers (the key of what changed as the argument) when a unit or a number of decimals is changed. */
    private static final Changes changes = new Changes();

    private LocaleSupport() {
    }

    private static Preferences node() {
        return Preferences.userNodeForPackage(LocaleSupport.class);
    }

    /** The locale the user interface was started in. */
    public static Locale getCurrentLocale() {
        // This is the current display locale, which applyUiLocale changes.
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    /** The unit the values of the kind are shown in (kept in the preferences); null for a kind without units. */
    public static Unit getUnit(UnitType type) {
        Object[] units = type.getEnumClass().getEnumConstants();
        // A kind whose enum is not made of units gives null.
        if (units == null || !(units[0] instanceof Unit)) {
            return null;
        }
        // Lengths fall back to the current length unit and other kinds to their first unit. The
        // fallback applies when nothing, or an unknown name, is stored.
        Unit fallback = type == UnitType.LENGTH ? LengthUnit.current() : (Unit) units[0];
        String name = node().get(type.getPreferenceKey(), null);
        for (Object unit : units) {
            if (((Enum<?>) unit).name().equals(name)) {
                return (Unit) unit;
            }
        }
        return fallback;
    }

    /** Shows the values of the kind in the unit from now on and keeps it; with notify the unit's observers hear of it. */
    public static void setUnit(UnitType type, Unit unit, boolean notify) {
        // The unit is stored by its constant's name, which getUnit matches.
        node().put(type.getPreferenceKey(), ((Enum<?>) unit).name());
        if (unit instanceof LengthUnit) {
            LengthUnit.setCurrent((LengthUnit) unit);
            // A length unit also becomes the current length unit and the pipe diameter's unit.
            MeasureField.PIPE_DIAM.setUnit((LengthUnit) unit, false);
        }
        if (notify) {
            changes.changed(type.getPreferenceKey());
        }
    }

    /** The number of decimals set for the kind (null: the general one), or the general one; null where none is set. */
    public static Integer storedValue(QuantityKind kind) {
        // The general number is kept under "decimals" and a kind's under "decimals.<kind name>".
        // -1 marks none set, so a stored negative number reads as unset.
        int n = node().getInt(kind == null ? DECIMALS_KEY : DECIMALS_KEY + "." + kind.name(), -1);
        return n < 0 ? null : n;
    }

    /** Keeps the number of decimals of the kind (null: the general one); null takes the setting away. */
    public static void storeValue(QuantityKind kind, Integer decimals) {
        String key = kind == null ? DECIMALS_KEY : DECIMALS_KEY + "." + kind.name();
        if (decimals == null) {
            node().remove(key);
        } else {
            node().putInt(key, decimals);
        }
        // Observers hear of every store, even the removal of a value that was never set.
        changes.changed(key);
    }

    /**
     * The entry of a spinner of decimals that shows a stored number: the number, or where none is stored
     * {@link #AUTO} (override: the kind takes the general number) or the default number.
     */
    public static String resolveLocale(Integer stored, boolean override) {
        if (stored != null) {
            return String.valueOf(stored);
        }
        // With nothing stored, this gives "auto" with override and "3" without it.
        return override ? AUTO : String.valueOf(DEFAULT_DECIMALS);
    }

    /** The number of decimals the values of the kind are shown with: its own, else the general one, else the default. */
    public static int getDecimals(QuantityKind kind) {
        // The lookup order is the kind's own number, then the general one, then 3.
        Integer n = kind == null ? null : storedValue(kind);
        if (n == null) {
            n = storedValue(null);
        }
        return n == null ? DEFAULT_DECIMALS : n;
    }

    /**
     * The measure a text gives in the unit the values of the kind are shown in (its symbol may follow the
     * number), in the kind's base unit (metres for lengths); null where the text holds no number.
     */
    public static Measure<?> parseMeasure(String text, UnitType type) {
        Unit unit = getUnit(type);
        if (text == null || unit == null) {
            return null;
        }
        String s = text.trim();
        // The symbol is removed only at the end, so "2.5 m" becomes "2.5". An empty symbol is
        // never removed.
        if (!unit.getSymbol().isEmpty() && s.endsWith(unit.getSymbol())) {
            s = s.substring(0, s.length() - unit.getSymbol().length()).trim();
        }
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        // The text is parsed in the format locale, so "1,5" is one and a half where the comma is
        // the decimal sign.
        Number n = java.text.NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT)).parse(s, pos);
        // The whole text must be the number: "12abc" gives null.
        if (n == null || pos.getIndex() != s.length()) {
            return null;
        }
        Measure<Unit> measure = new Measure<Unit>(unit, n);
        // Lengths are converted to metres; other kinds keep the unit they are shown in.
        return type == UnitType.LENGTH ? measure.to(LengthUnit.METRE) : measure;
    }

    /** Lets the observer hear of every change of a unit or a number of decimals. */
    public static void addListener(Observer observer) {
        changes.addObserver(observer);
    }

    public static void removeListener(Observer observer) {
        changes.deleteObserver(observer);
    }

    /** Lets the observer hear of the changes of the unit kept under the key (see UnitType#getPreferenceKey). */
    public static void addUnitObserver(Observer observer, String key) {
        // The observer is wrapped so it hears only its key. Removal works because a new wrapper
        // for the same observer and key equals the one added.
        changes.addObserver(new KeyObserver(observer, key));
    }

    public static void removeUnitObserver(Observer observer, String key) {
        changes.deleteObserver(new KeyObserver(observer, key));
    }

    @SuppressWarnings("deprecation")
    private static final class Changes extends Observable {
        void changed(String key) {
            // Observable tells its observers only after setChanged.
            setChanged();
            notifyObservers(key);
        }
    }

    /** An observer that hears only of the changes of one key (equal to another for the same observer and key). */
    @SuppressWarnings("deprecation")
    private static final class KeyObserver implements Observer {
        private final Observer observer;
        private final String key;

        KeyObserver(Observer observer, String key) {
            this.observer = observer;
            this.key = key;
        }

        @Override
        public void update(Observable o, Object arg) {
            // Changes of decimals reach every key observer too, since their keys all start with
            // "decimals".
            if (key.equals(arg) || (arg instanceof String && ((String) arg).startsWith(DECIMALS_KEY))) {
                observer.update(o, arg);
            }
        }

        @Override
        public boolean equals(Object other) {
            // Equality by observer and key lets removeUnitObserver find the wrapper that was added
            // earlier.
            return other instanceof KeyObserver && ((KeyObserver) other).observer.equals(observer) && ((KeyObserver) other).key.equals(key);
        }

        @Override
        public int hashCode() {
            return observer.hashCode() * 31 + key.hashCode();
        }
    }

    /** Numbers and dates are written in the locale's way. */
    public static void applyFormatLocale(Locale locale) {
        Locale.setDefault(Locale.Category.FORMAT, locale);
    }

    /** The texts and the Swing components made from now on take the locale's language. */
    public static void applyUiLocale(Locale locale) {
        Locale.setDefault(Locale.Category.DISPLAY, locale);
        // Only Swing components made after this take the locale; existing ones keep theirs.
        JComponent.setDefaultLocale(locale);
    }

    /** The locale numbers and dates are written in. */
    public static Locale getLocale() {
        return Locale.getDefault(Locale.Category.FORMAT);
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
