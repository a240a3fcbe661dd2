package unnamed;

import java.text.SimpleDateFormat;

/** Keys of the values a document's texts are filled with, and the formats of its date and time. */
public final class DocumentKey {
  public static final String DATE_KEY = "date";
  public static final String TIME_KEY = "time";
  /** Filled with {@link #FALLBACK_VALUE} where the document gives no value. */
  public static final String FALLBACK_KEY = "missing";
  public static final String FALLBACK_VALUE = "-";
  public static final String DISPLAY_NAME = "displayName";
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

  private DocumentKey() {
  }
}
