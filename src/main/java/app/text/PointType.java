package app.text;

/**
 * Kind of a scanned point: a measured point, one taken over from another scan, one filled in
 * between measured neighbours, a ray that returned nothing, a skimmed edge point, and a point that
 * cleaning has removed.
 */
public enum PointType {
  STANDARD,
  FOREIGN,
  PSEUDO,
  NOPOINT,
  SKIM,
  CLEANED;

  /** The type stored under a code (ordinal + 1); null for code 0 or an unknown code. */
  public static PointType fromCode(int code) {
    PointType[] all = values();
    return code >= 1 && code <= all.length ? all[code - 1] : null;
  }

  /** The code a pixel stores for this type (ordinal + 1, so that 0 means "no point"). */
  public int code() {
    return ordinal() + 1;
  }
}
