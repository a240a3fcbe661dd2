package unnamed;

/**
 * How the data of a record file is laid out: not yet known, split over several numbered files of a
 * limited size, or flat in sections.
 */
public enum SplitMode {
  UNDEFINED,
  SIZE_LIMIT,
  FLAT
}
