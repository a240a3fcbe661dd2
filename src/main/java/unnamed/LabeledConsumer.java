/*
 * Wraps a non-null Consumer together with a Messages handle that labels it, and passes each
 * accepted value straight to the wrapped consumer. When the caller gives no handle, the
 * constructor builds a default one from a two-entry string table that is decoded when the class
 * loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;

public class LabeledConsumer<T> {
    /**
     * Required. The constructor rejects null, so accept never has to check it.
     */
    @NotNull
    final Consumer<T> consumer;
    /**
     * Never null after construction, even though the constructor parameter may be null.
     */
    @NotNull
    final Messages handle;
    private static final String strings[];
    
    static {
        final String[] table = new String[2];
        int count = 0;
        final String packed = "Z\024RdQ\001Vx\020KgF\024o\014G(KNYh\021OmZ\001^hDL}DM";
        final int packedLength = packed.length();
        // This is the length of the first chunk only. Each later chunk's length is read from the
        // character that follows the previous chunk.
        int chunkLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 112;
                        break;
                    case 4:
                        key = 80;
                        break;
                    case 5:
                        key = 89;
                        break;
                    default:
                        key = 79;
                        break;
                }
                // Each character is XORed with 120 ^ key, where key repeats every seven positions.
                // For example, index 0 uses 120 ^ 99 = 27.
                chunk[index] = (char) (chunk[index] ^ (120 ^ key));
                index++;
            } while (index < chunk.length);
            table[count++] = new String(chunk).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // The length character is skipped by the offset++ at the top of the next pass.
            chunkLength = packed.charAt(offset);
        }
        strings = table;
    }
    
    /**
     * Package-private, so only code in this package can create instances.
     */
    LabeledConsumer(@NotNull final Consumer<T> consumer, @Nullable final Messages handle) {
        // A null consumer fails here at once with a NullPointerException that carries the decoded
        // message, instead of failing later inside accept.
        this.consumer = Objects.requireNonNull(consumer, LabeledConsumer.strings[1]);
        // Falls back to a new Messages built from table entry 0, so getHandle never returns null.
        this.handle = ((handle != null) ? handle : new Messages(LabeledConsumer.strings[0]));
    }
    
    /**
     * Passes the value through unchanged, null included. Any exception from the consumer
     * propagates to the caller.
     */
    public void accept(final T t) {
        this.consumer.accept(t);
    }
    
    public Messages getHandle() {
        return this.handle;
    }
}
