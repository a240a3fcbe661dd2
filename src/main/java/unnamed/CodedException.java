/*
 * An unchecked exception that carries a PublishOutcome code along with its message and optional
 * cause. Its getMessage result always starts with a fixed prefix, which a static block rebuilds
 * once when the class loads.
 */
package unnamed;

import annotations.Nullable;

public class CodedException extends RuntimeException {
    private final PublishOutcome code;

    public CodedException(String message, PublishOutcome code) {
        this(message, code, null);
    }

    public CodedException(String message, PublishOutcome code, @Nullable Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public PublishOutcome getCode() {
        return this.code;
    }

    private static final String string;

    static {
        char[] cArray = "\006 X\030ZVU?;]TUDT:0^N\023".toCharArray();
        int n2 = 0;
        // each character is XOR-ed with 91 and a mask depending on its position
        do {
            cArray[n2] = (char)(cArray[n2] ^ 91 ^ (n2 % 7 != 0 ? (n2 % 7 != 1 ? (n2 % 7 != 2 ? (n2 % 7 != 3 ? (n2 % 7 != 4 ? (n2 % 7 != 5 ? 102 : 126) : 104) : 47) : 97) : 14) : 13));
            ++n2;
        } while (n2 < cArray.length);
        // Interning stores the rebuilt prefix once in the string pool, and every getMessage call
        // reuses it.
        string = new String(cArray).intern();
    }

    @Override
    public String getMessage() {
        // String concatenation turns a null message into the text "null", so the prefix is still
        // returned.
        return string + super.getMessage();
    }
}
