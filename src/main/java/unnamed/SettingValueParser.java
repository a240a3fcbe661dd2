package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/** Reads values of settings files and fields. */
public final class SettingValueParser {

  private SettingValueParser() {
  }

  /**
   * The number a text holds, with a point or (as written in some locales) a comma before the
   * decimals.
   * @throws NumberFormatException where the text holds no number, or more than one
   */
  public static Number parseNumber(String text) {
    if (text == null) {
      throw new NumberFormatException("no number");
    }
    // Commas become points, so "1,5" reads as 1.5. "1,000.5" becomes "1.000.5", which stops at the
    // second point and is rejected.
    String trimmed = text.trim().replace(',', '.');
    ParsePosition position = new ParsePosition(0);
    // Locale.ROOT makes the point the decimal separator whatever the default locale is. With
    // grouping off no thousands separators are accepted.
    NumberFormat format = NumberFormat.getNumberInstance(Locale.ROOT);
    format.setGroupingUsed(false);
    // The result may be a Long or a Double: "3" gives a Long, "3.5" a Double.
    Number number = format.parse(trimmed, position);
    // parse reads only a prefix, so a position short of the end rejects trailing text such as
    // "12abc". Blank text is rejected too.
    if (number == null || trimmed.isEmpty() || position.getIndex() != trimmed.length()) {
      throw new NumberFormatException("not a number: " + text);
    }
    return number;
  }

  /**
   * The number a field holds (see {@link #parseNumber}), as a Double, when it lies between min and max
   * (both allowed).
   * @throws NumberFormatException where the text holds no number or one outside the range
   */
  public static Double parseInRange(String text, double min, double max) {
    double value = parseNumber(text).doubleValue();
    // NaN fails every comparison, so it is rejected on its own. Both ends of the range are
    // allowed.
    if (Double.isNaN(value) || value < min || value > max) {
      throw new NumberFormatException(text.trim() + " is not between " + min + " and " + max);
    }
    return Double.valueOf(value);
  }

  /** The whole number in the text, or the default when the text holds none. */
  public static Integer toInteger(String text, Integer defaultValue) {
    if (text == null) {
      return defaultValue;
    }
    try {
      // Only plain whole numbers pass: "3.0", "1,5" or values beyond the int range give the
      // default.
      return Integer.valueOf(text.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * The key/value lines of a settings file ("key=value" or "key: value"; blank lines and lines starting
   * with # are skipped), in the order of the file.
   * @throws FileNotFoundException where the file cannot be read
   */
  public static java.util.Map<String, String> parse(String fileName) throws java.io.FileNotFoundException {
    java.util.Map<String, String> map = new java.util.LinkedHashMap<>();
    java.io.File file = new java.io.File(fileName);
    try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
        new java.io.FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        String trimmed = line.trim();
        // Only lines that start with # are skipped; a # further on stays part of the value.
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
          continue;
        }
        int eq = trimmed.indexOf('=');
        int colon = trimmed.indexOf(':');
        // The earlier of = and : separates the key, so "a:b=c" gives key "a" and value "b=c".
        int sep = eq < 0 ? colon : (colon < 0 ? eq : Math.min(eq, colon));
        // A line without a separator (-1) or with an empty key (0) is skipped.
        if (sep <= 0) {
          continue;
        }
        // A key seen again replaces its value but keeps the place of its first line.
        map.put(trimmed.substring(0, sep).trim(), trimmed.substring(sep + 1).trim());
      }
    } catch (java.io.FileNotFoundException e) {
      // A missing file is passed on as it is. Other read errors are wrapped as
      // FileNotFoundException with the cause kept.
      throw e;
    } catch (java.io.IOException e) {
      java.io.FileNotFoundException fnf = new java.io.FileNotFoundException(fileName + ": " + e.getMessage());
      fnf.initCause(e);
      throw fnf;
    }
    return map;
  }

  /**
   * Reads the key/value lines of a settings file (see parse(String)) into the map, and gives the
   * lines read as "key=value" text.
   * @throws java.io.UncheckedIOException where the file cannot be read
   */
  public static String parse(java.io.File file, PropertyMap into) {
    java.util.Map<String, String> values;
    try {
      values = parse(file.getPath());
    } catch (java.io.FileNotFoundException e) {
      throw new java.io.UncheckedIOException(e);
    }
    StringBuilder text = new StringBuilder();
    for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
      into.put(entry.getKey(), entry.getValue());
      // The text always uses "=", even for lines written with ":".
      text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
    }
    return text.toString();
  }

  /** Same as parse(File, PropertyMap). */
  public static String read(java.io.File file, PropertyMap into) {
    return parse(file, into);
  }

  /**
   * The colour a text names: "#rrggbb", "0xrrggbb", or "r,g,b" / "r,g,b,a" with components 0..255.
   * @throws NumberFormatException where the text is none of these
   */
  public static java.awt.Color parseColor(String text) {
    String t = text == null ? "" : text.trim();
    if (t.contains(",")) {
      // split drops trailing empty parts, so "1,2,3," counts as three parts and is accepted.
      String[] parts = t.split(",");
      if (parts.length < 3 || parts.length > 4) {
        throw new NumberFormatException("not a colour: " + text);
      }
      int r = Integer.parseInt(parts[0].trim());
      int g = Integer.parseInt(parts[1].trim());
      int b = Integer.parseInt(parts[2].trim());
      // Without a fourth part the colour is opaque (alpha 255).
      int a = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
      // A component outside 0..255 makes Color throw IllegalArgumentException.
      return new java.awt.Color(r, g, b, a);
    }
    // Null text became "" and is rejected here with NumberFormatException.
    return java.awt.Color.decode(t);
  }

  /** Adds to the parent the element tag holding the value's text (nothing for no value); gives the element. */
  public static org.w3c.dom.Element addChild(org.w3c.dom.Document doc, org.w3c.dom.Element parent, String tag, Object value) {
    org.w3c.dom.Element child = doc.createElement(tag);
    if (value != null) {
      child.appendChild(doc.createTextNode(value.toString()));
    }
    parent.appendChild(child);
    return child;
  }

  /**
   * A tokenizer of a model's text file: each run of printable characters is a word (numbers too, read
   * from the word), line ends are tokens of their own, and '#' starts a comment to the line's end.
   */
  public static java.io.StreamTokenizer createTokenizer(java.io.Reader reader) {
    java.io.StreamTokenizer tokenizer = new java.io.StreamTokenizer(reader);
    // Clearing the default table stops digits being read as numbers, so numbers arrive as words.
    tokenizer.resetSyntax();
    tokenizer.wordChars(33, 255);
    tokenizer.whitespaceChars(0, 32);
    // This comes after wordChars because the later call decides a character's kind, and '#' is
    // inside 33..255.
    tokenizer.commentChar('#');
    // Line ends come back as TT_EOL tokens.
    tokenizer.eolIsSignificant(true);
    return tokenizer;
  }

  /** The number a text holds (see parseNumber), as a Double; the fallback where it holds none. */
  public static Double parseDouble(String text, double fallback) {
    try {
      // Null, blank or malformed text all give the fallback.
      return parseNumber(text).doubleValue();
    } catch (NumberFormatException e) {
      return fallback;
    }
  }
}
