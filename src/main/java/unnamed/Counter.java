/*
 * Holds one process-wide int in a static field. Every reader returns it unchanged and every writer
 * replaces it, so code using different method names shares and overwrites the same value; no
 * accessor counts up or down by itself.
 */
package unnamed;

/**
 * Static counter/flag holder. One static int is read and written under all the
 * names below; getCount and setCount do the work.
 */
public class Counter {

    /**
     * Starts at 0, the default of a static int, until any setter runs.
     */
    private static int count;

    /**
     * Every reader below delegates here, so a change to this method changes all of them.
     */
    public static int getCount() {
        return count;
    }

    /**
     * Every setter below delegates here; the value is stored as given, with no range check or
     * clamping.
     */
    public static void setCount(int value) {
        count = value;
    }

    public static int get() {
        return getCount();
    }

    public static int getValue() {
        return getCount();
    }

    public static int value() {
        return getCount();
    }

    public static int current() {
        return getCount();
    }

    public static int currentCount() {
        return getCount();
    }

    public static int count() {
        return getCount();
    }

    /**
     * Returns the current value without advancing it, so repeated calls give the same number.
     */
    public static int nextCount() {
        return getCount();
    }

    public static int fetchCount() {
        return getCount();
    }

    public static int read() {
        return getCount();
    }

    public static int size() {
        return getCount();
    }

    public static int getMode() {
        return getCount();
    }

    public static int getState() {
        return getCount();
    }

    public static int getLevel() {
        return getCount();
    }

    public static int getFlag() {
        return getCount();
    }

    public static int stateFlag() {
        return getCount();
    }

    public static int sessionFlag() {
        return getCount();
    }

    public static int bQ() {
        return getCount();
    }

    public static int bR() {
        return getCount();
    }

    public static void set(int value) {
        setCount(value);
    }

    public static void setValue(int value) {
        setCount(value);
    }

    public static void setCurrent(int value) {
        setCount(value);
    }

    public static void storeCount(int value) {
        setCount(value);
    }

    public static void write(int value) {
        setCount(value);
    }

    public static void f(int value) {
        setCount(value);
    }
}
