package unnamed;

import java.io.ByteArrayInputStream;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Static helpers shared by most classes: emptiness tests for texts, paths, arrays and
 * collections, list building, value conversion, number and text formatting and the data
 * streams the record files read and write.
 */
public class CollectionUtil {

    private static final Pattern INDEXED_ARGUMENT = Pattern.compile("\\{(\\d+)\\}");

    private static final String[] SIZE_UNITS = new String[] {"B", "KB", "MB", "GB", "TB", "PB"};

    private static boolean flag;

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    /** Sets or clears the bits of {@code bits} in {@code mask}. */
    public static int setFlag(int mask, int bits, boolean enabled) {
        return enabled ? (mask | bits) : (mask & ~bits);
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] items) {
        return items == null || items.length == 0;
    }

    /** A path is empty when it is null or names nothing (""). */
    public static boolean isEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }

    public static boolean isEmpty(LongRange range) {
        return range == null || range.getLength() <= 0L;
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean isEmptyPath(Path path) {
        return isEmpty(path);
    }

    public static boolean isUnset(Path path) {
        return isEmpty(path);
    }

    public static boolean isNull(File file) {
        return file == null || file.getPath().isEmpty();
    }

    /** True when the extension names none (no extension, or an empty one). */
    public static boolean isUndefined(FileExtension extension) {
        return extension == null || extension.getExtension().isEmpty();
    }

    /** True when the path is empty or nothing exists there. */
    public static boolean isMissing(Path path) {
        return isEmpty(path) || !Files.exists(path);
    }

    public static boolean isMissing(File file) {
        return isNull(file) || !file.exists();
    }

    public static boolean isBlank(CharSequence text) {
        return isBlank(text, true);
    }

    /**
     * True when the value is null or its text is empty; with {@code trim} whitespace only
     * counts as empty too.
     */
    public static boolean isBlank(Object value, boolean trim) {
        if (value == null) return true;
        String text = value.toString();
        if (text == null) return true;
        return trim ? text.trim().isEmpty() : text.isEmpty();
    }

    /** Null, an empty text, an empty array, collection or map. */
    public static boolean isNullOrEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return isEmpty((CharSequence) value);
        if (value instanceof Collection) return isEmpty((Collection<?>) value);
        if (value instanceof Map) return isEmpty((Map<?, ?>) value);
        if (value instanceof Path) return isEmpty((Path) value);
        if (value.getClass().isArray()) return Array.getLength(value) == 0;
        return value.toString().isEmpty();
    }

    public static boolean isValid(int value) {
        return value >= 0;
    }

    // ---- comparison ----

    public static boolean areEqual(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    public static boolean areEqual(double first, double second) {
        return Double.compare(first, second) == 0;
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean isSame(Object first, Object second) {
        return areEqual(first, second);
    }

    /** The object to synchronize on: the shared one when there is one, else the owner. */
    public static Object lockFor(Object shared, Object owner) {
        return shared != null ? shared : owner;
    }

    // ---- lists and arrays ----

    @SafeVarargs
    public static <T> List<T> newList(T... items) {
        List<T> list = new ArrayList<T>(items == null ? 0 : items.length);
        if (items != null) {
            list.addAll(Arrays.asList(items));
        }
        return list;
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return newList(items);
    }

    public static <T> T first(Iterable<? extends T> items) {
        if (items == null) return null;
        Iterator<? extends T> iterator = items.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    public static <T> T[] concat(T[] first, T[] second) {
        if (first == null) return second;
        if (second == null) return first;
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String join(String separator, Object... items) {
        if (items == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /** Sums the int value of every item onto {@code initial}. */
    public static <T> Integer aggregate(Iterable<? extends T> items, ToIntFunction<? super T> value, Integer initial) {
        int total = initial == null ? 0 : initial.intValue();
        if (items != null) {
            for (T item : items) {
                if (item != null) total += value.applyAsInt(item);
            }
        }
        return Integer.valueOf(total);
    }

    /** The future, whose failure is logged; the hook (the caller's follow-up) is run by whoever awaits it. */
    public static <T> CompletableFuture<T> track(Runnable hook, CompletableFuture<T> future) {
        return future.whenComplete((result, error) -> {
            if (error != null) {
                Log.logger.debug("Failed: " + error);
            }
        });
    }

    /** A future that completes when every future of the list has completed. */
    public static CompletableFuture<Void> all(List<?> futures) {
        if (futures == null || futures.isEmpty()) {
            return CompletableFuture.completedFuture(null);
        }
        CompletableFuture<?>[] array = new CompletableFuture<?>[futures.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (CompletableFuture<?>) futures.get(i);
        }
        return CompletableFuture.allOf(array);
    }

    /**
     * Returns a test that copies the x, y and z of a sample into the given buffer, chosen by
     * the class of the first sample; null when the samples hold no readable vectors.
     */
    public static BiPredicate<Object, double[]> getSampleAccessor(List<?> samples) {
        if (samples == null) return null;
        Object sample = null;
        for (Object o : samples) {
            if (o != null) {
                sample = o;
                break;
            }
        }
        if (sample == null) return null;
        if (sample instanceof Tuple3d) {
            return (o, buffer) -> {
                if (!(o instanceof Tuple3d)) return false;
                Tuple3d t = (Tuple3d) o;
                buffer[0] = t.x;
                buffer[1] = t.y;
                buffer[2] = t.z;
                return true;
            };
        }
        if (sample instanceof Tuple3f) {
            return (o, buffer) -> {
                if (!(o instanceof Tuple3f)) return false;
                Tuple3f t = (Tuple3f) o;
                buffer[0] = t.x;
                buffer[1] = t.y;
                buffer[2] = t.z;
                return true;
            };
        }
        if (sample instanceof double[] || sample instanceof float[]) {
            return (o, buffer) -> {
                if (o == null || !o.getClass().isArray() || Array.getLength(o) < 3) return false;
                for (int i = 0; i < 3; i++) {
                    buffer[i] = Array.getDouble(o, i);
                }
                return true;
            };
        }
        final Class<?> type = sample.getClass();
        try {
            final Field fx = type.getField("x");
            final Field fy = type.getField("y");
            final Field fz = type.getField("z");
            return (o, buffer) -> {
                if (!type.isInstance(o)) return false;
                try {
                    buffer[0] = fx.getDouble(o);
                    buffer[1] = fy.getDouble(o);
                    buffer[2] = fz.getDouble(o);
                    return true;
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    return false;
                }
            };
        } catch (NoSuchFieldException e) {
            // no public x, y, z fields: try the getters
        }
        try {
            final Method mx = type.getMethod("getX");
            final Method my = type.getMethod("getY");
            final Method mz = type.getMethod("getZ");
            return (o, buffer) -> {
                if (!type.isInstance(o)) return false;
                try {
                    buffer[0] = ((Number) mx.invoke(o)).doubleValue();
                    buffer[1] = ((Number) my.invoke(o)).doubleValue();
                    buffer[2] = ((Number) mz.invoke(o)).doubleValue();
                    return true;
                } catch (ReflectiveOperationException | ClassCastException e) {
                    return false;
                }
            };
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    // ---- conversion ----

    /** The value when it is of the given type; else null, or a ClassCastException when {@code required}. */
    @SuppressWarnings("unchecked")
    public static <T> T castTo(Object value, Class<T> type, boolean required) {
        if (value == null) return null;
        Class<?> boxed = box(type);
        if (boxed.isInstance(value)) return (T) value;
        if (required) {
            throw new ClassCastException(value.getClass().getName() + " -> " + type.getName());
        }
        return null;
    }

    /**
     * Converts the value to the given type: texts to numbers, booleans and enum constants,
     * numbers to other number types, anything to its text. Null when it cannot be converted,
     * or an IllegalArgumentException when {@code required}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T convert(Object value, Class<T> type, boolean required) {
        if (value == null) return null;
        Class<?> boxed = box(type);
        if (boxed.isInstance(value)) return (T) value;
        Object result = null;
        if (boxed == String.class) {
            result = value.toString();
        } else if (Number.class.isAssignableFrom(boxed)) {
            Number number = null;
            if (value instanceof Number) {
                number = (Number) value;
            } else {
                try {
                    number = new BigDecimal(value.toString().trim());
                } catch (NumberFormatException e) {
                    number = null;
                }
            }
            if (number != null) {
                if (boxed == Integer.class) result = Integer.valueOf(number.intValue());
                else if (boxed == Long.class) result = Long.valueOf(number.longValue());
                else if (boxed == Double.class) result = Double.valueOf(number.doubleValue());
                else if (boxed == Float.class) result = Float.valueOf(number.floatValue());
                else if (boxed == Short.class) result = Short.valueOf(number.shortValue());
                else if (boxed == Byte.class) result = Byte.valueOf(number.byteValue());
                else if (boxed == BigDecimal.class) result = new BigDecimal(number.toString());
            }
        } else if (boxed == Boolean.class) {
            if (value instanceof Number) {
                result = Boolean.valueOf(((Number) value).doubleValue() != 0.0);
            } else {
                String text = value.toString().trim();
                if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("on") || text.equals("1")) {
                    result = Boolean.TRUE;
                } else if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("no") || text.equalsIgnoreCase("off") || text.equals("0")) {
                    result = Boolean.FALSE;
                }
            }
        } else if (boxed == Character.class) {
            String text = value.toString();
            if (text.length() == 1) result = Character.valueOf(text.charAt(0));
        } else if (boxed.isEnum()) {
            result = findEnum(boxed, value instanceof Enum ? ((Enum) value).name() : value.toString());
        }
        if (result == null && required) {
            throw new IllegalArgumentException(value + " -> " + type.getName());
        }
        return (T) result;
    }

    /** The constant of the enum type named by the text, or the default value. */
    public static <T> T convert(Class<T> type, String text, T defaultValue) {
        T value = convert(text, type, false);
        return value != null ? value : defaultValue;
    }

    public static <T> T parseEnum(Class<T> type, String text, T defaultValue) {
        return convert(type, text, defaultValue);
    }

    /** The enum constant of the type with the given name (exact, else ignoring case); null if none. */
    @SuppressWarnings("rawtypes")
    public static <T> T findEnum(Class<T> type, String name) {
        if (type == null || name == null) return null;
        T[] constants = type.getEnumConstants();
        if (constants == null) return null;
        String wanted = name.trim();
        for (T constant : constants) {
            if (((Enum) constant).name().equals(wanted)) return constant;
        }
        for (T constant : constants) {
            if (((Enum) constant).name().equalsIgnoreCase(wanted)) return constant;
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    // ---- numbers ----

    public static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static double lerp(double from, double to, double t) {
        return from + (to - from) * t;
    }

    public static double pow10(int exponent) {
        return Math.pow(10.0, exponent);
    }

    /** Rounds half up to the given number of decimals. */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** Parses a decimal number written with a point or a comma. */
    public static double parseDouble(String text) {
        if (text == null) throw new NumberFormatException("null");
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    // ---- formatting ----

    /**
     * Fills the pattern with the arguments: {0}, {1}... are replaced by the arguments with
     * that index; a pattern without them is taken as a {@link String#format} pattern.
     */
    public static String format(String pattern, Object[] args) {
        if (pattern == null) return null;
        if (args == null || args.length == 0) return pattern;
        Matcher matcher = INDEXED_ARGUMENT.matcher(pattern);
        if (matcher.find()) {
            StringBuilder sb = new StringBuilder();
            int last = 0;
            do {
                int index = Integer.parseInt(matcher.group(1));
                sb.append(pattern, last, matcher.start());
                sb.append(index < args.length ? String.valueOf(args[index]) : matcher.group());
                last = matcher.end();
            } while (matcher.find());
            sb.append(pattern.substring(last));
            return sb.toString();
        }
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    /** A byte count in the largest unit that keeps it at or above 1, e.g. "1.5 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024L && bytes > -1024L) return bytes + " " + SIZE_UNITS[0];
        double value = bytes;
        int unit = 0;
        while (Math.abs(value) >= 1024.0 && unit < SIZE_UNITS.length - 1) {
            value /= 1024.0;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + " " + SIZE_UNITS[unit];
    }

    public static String formatNumber(double value, int decimals) {
        return String.format(Locale.getDefault(), "%." + Math.max(0, decimals) + "f", value);
    }

    /** The number with at most three decimals and no trailing zeros. */
    /** The angle (a value of the unit) written with the unit's symbol, two decimals. */
    public static String formatAngle(double value, AngleUnit unit) {
        return formatNumber(value, 2) + unit.getSymbol();
    }

    public static String formatNumber(Number value) {
        if (value == null) return "";
        return new DecimalFormat("0.###").format(value.doubleValue());
    }

    public static String formatFloat(Float value) {
        return formatNumber(value);
    }

    /** The three coordinates with two decimals, each followed by the unit, between separators. */
    public static String formatVector(double x, double y, double z, String separator, String unit) {
        String suffix = isEmpty(unit) ? "" : " " + unit;
        return formatNumber(x, 2) + suffix + separator + formatNumber(y, 2) + suffix + separator + formatNumber(z, 2) + suffix;
    }

    /** Collapses runs of white space to one space and trims; null gives "". */
    public static String normalize(String text) {
        if (text == null) return "";
        return text.replaceAll("\\s+", " ").trim();
    }

    /** Escapes back slashes, tabs and line breaks so the text stays one tab separated cell. */
    public static String escape(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** One line about the running Java, system, processors and memory. */
    public static String reportInfo() {
        Runtime runtime = Runtime.getRuntime();
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), "
            + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch") + ", "
            + runtime.availableProcessors() + " cpu, "
            + formatSize(runtime.totalMemory() - runtime.freeMemory()) + " used of " + formatSize(runtime.maxMemory());
    }

    // ---- data streams ----

    public static DataInputStream streamInput(InputStream in) {
        if (in instanceof DataInputStream) return (DataInputStream) in;
        return new DataInputStream(in);
    }

    public static DataInputStream fileStreamInput(FileInputStream in) {
        return new DataInputStream(new BufferedInputStream(in));
    }

    /** A buffered stream of the file that counts the bytes read ({@link BinaryStream#position()}). */
    public static BinaryStream fileInput(File file) throws FileNotFoundException {
        return new BinaryStream(new BufferedInputStream(new FileInputStream(file)));
    }

    public static DataInputStream bytesInput(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /** Reads the remaining bytes of the buffer, moving its position. */
    public static DataInputStream bufferInput(final ByteBuffer buffer) {
        return new DataInputStream(new InputStream() {
            @Override
            public int read() {
                return buffer.hasRemaining() ? (buffer.get() & 0xFF) : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (len == 0) return 0;
                if (!buffer.hasRemaining()) return -1;
                int n = Math.min(len, buffer.remaining());
                buffer.get(b, off, n);
                return n;
            }

            @Override
            public int available() {
                return buffer.remaining();
            }
        });
    }

    public static DataOutputStream streamOutput(OutputStream out) {
        if (out instanceof DataOutputStream) return (DataOutputStream) out;
        return new DataOutputStream(out);
    }

    /** Writes at the file pointer of the file. */
    public static DataOutputStream fileOutput(final RandomAccessFile file) {
        return new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                file.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                file.write(b, off, len);
            }
        });
    }

    /** Writes at the position of the buffer; an IOException when it is full. */
    public static DataOutputStream bufferOutput(final ByteBuffer buffer) {
        return new DataOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                try {
                    buffer.put((byte) b);
                } catch (BufferOverflowException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                try {
                    buffer.put(b, off, len);
                } catch (BufferOverflowException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    /** Writes into the array from its start; an IOException when it is full. */
    public static DataOutputStream bytesOutput(byte[] bytes) {
        return bufferOutput(ByteBuffer.wrap(bytes));
    }
}
