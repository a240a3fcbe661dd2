/*
 * Describes a byte range inside a file, validated once at construction against the file's current
 * length. The path and long-pair constructors wrap their arguments into a File and a LongRange,
 * and all of them delegate to the four-argument constructor, which stores both or throws
 * IllegalArgumentException with one of two messages decoded in the static block. Offset and length
 * are read back from the stored range.
 */
package unnamed;

import annotations.NotNull;

import java.io.File;
import java.nio.file.Path;

public class FileSegment {
    @NotNull
    protected final File file;
    /**
     * Non-empty, with non-negative bounds and a max no larger than the file length at
     * construction.
     */
    protected final LongRange range;
    private static final String[] messages;

    static {
        // XOR-decodes the packed string constants
        String[] strings = new String[2];
        int count = 0;
        // Chunks are packed back to back: the first is 19 characters long, and the character after
        // each chunk gives the next chunk's length.
        String packed = "|\013\030`o[Z\025\003\007mf\022LT\013\011d#\035x\014\035rj\\Y\025\003\007mf\022QGE\013lsFG\025\027\017odW\004\025";
        int packedLength = "|\013\030`o[Z\025\003\007mf\022LT\013\011d#\035x\014\035rj\\Y\025\003\007mf\022QGE\013lsFG\025\027\017odW\004\025".length();
        char chunkLength = '\u0013';
        // Starts at -1 so the increment at the top of each pass lands on the chunk start, skipping
        // the length character after every later chunk.
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // Each character is XORed with key ^ mask, with mask cycling through seven values by
            // index mod 7, one character per pass.
            int key = 40;
            boolean checkEnd = length > 1;
            while (true) {
                if (!checkEnd) {
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 29;
                                break;
                            case 1:
                                mask = 77;
                                break;
                            case 2:
                                mask = 70;
                                break;
                            case 3:
                                mask = 41;
                                break;
                            case 4:
                                mask = 43;
                                break;
                            case 5:
                                mask = 26;
                                break;
                            default:
                                mask = 22;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        position = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (length <= index) {
                    strings[count++] = new String(chars).intern();
                    // offset now sits on the next length character; decoding stops once it runs
                    // past the packed text.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = strings;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }

    public File getFile() {
        return this.file;
    }

    public final LongRange range() {
        return this.range;
    }

    public long getLength() {
        return this.range.getLength();
    }

    public long getOffset() {
        return this.range.getMin();
    }

    public FileSegment(@NotNull Path path, long min, long max) {
        this(path.toFile(), new LongRange(min, max));
    }

    public FileSegment(@NotNull File file, long min, long max) {
        this(file, new LongRange(min, max));
    }

    public FileSegment(@NotNull File file, @NotNull LongRange range) {
        this(file, range, true);
    }

    public FileSegment(@NotNull File file, @NotNull LongRange range, boolean flag) {
        if (!CollectionUtil.isMissing(file) && !CollectionUtil.isEmpty(range)) {
            // For a 100-byte file, a range ending at 100 passes and one ending at 101 fails; the
            // length is read only here, so later changes to the file are not checked.
            if (range.getMin() >= 0L && range.getMax() >= 0L && range.getMax() <= file.length()) {
                this.file = file;
                this.range = range;
            } else {
                // messages[0] reports the out-of-bounds case, followed by the range.
                throw new IllegalArgumentException(new StringBuilder(FileSegment.messages[0]).append(range).toString());
            }
        } else {
            // messages[1] covers a missing file or empty range, followed by both values.
            throw new IllegalArgumentException(new StringBuilder(FileSegment.messages[1]).append(file).append(range).toString());
        }
    }
}
