/*
 * An Accessor that exposes no cells and always reports one fixed name. The name is rebuilt once at
 * class load by XOR-ing each char of a packed literal with a constant and a seven-entry key from
 * keyAt.
 */
package unnamed;

import java.util.stream.Stream;

public class EmptyLabel implements Accessor {
    /**
     * Computed once during class initialization, so getName returns the same interned instance on
     * every call.
     */
    private static final String TAG = decode("(OM\030\005!T");

    // each char is XOR-ed with the seed and a key that repeats every seven positions
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        // Needs a non-empty input, because the do-while reads chars[0] before it tests the length.
        do {
            chars[i] ^= 70 ^ keyAt(i % 7);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(final int position) {
        // Callers pass i % 7, so positions 0 to 5 get their own constants and 6 falls to the
        // default.
        switch (position) {
            case 0:
                return 70;
            case 1:
                return 108;
            case 2:
                return 102;
            case 3:
                return 46;
            case 4:
                return 55;
            case 5:
                return 30;
            default:
                return 59;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Stream<Cell> cells() {
        return Stream.empty();
    }
}
