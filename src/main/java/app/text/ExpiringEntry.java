package app.text;

/**
 * An entry of a {@link Registry}: holds one value, is marked while in use, and gives its value up
 * once it has not been touched for longer than the expiry time.
 */
public abstract class ExpiringEntry<T> {
  private T content;
  private boolean marked;
  private boolean expired;
  /**
   * lastUse starts at construction, so a new entry counts as used at that moment.
   */
  private long lastUse = System.currentTimeMillis();

  /** The value's size in bytes; deep also counts what the value refers to. */
  public abstract long contentSize(boolean deep);

  public boolean hasContent() {
    return content != null;
  }

  /** Nothing was ever stored, or the value was given up. */
  public boolean isEmpty() {
    // An expired entry also has no content but does not count as empty; only the expired flag
    // tells the two apart.
    return content == null && !expired;
  }

  public boolean isMarked() {
    return marked;
  }

  public boolean isExpired() {
    return expired;
  }

  /** Gives the value up when it is not marked and was last used more than timeExpire ms before timeNow. */
  public void expire(long timeNow, long timeExpire) {
    // A marked entry never expires, however old. The gap must exceed timeExpire, so a gap equal to
    // it keeps the value.
    if (!marked && timeNow - lastUse > timeExpire) {
      content = null;
      expired = true;
    }
  }
}
