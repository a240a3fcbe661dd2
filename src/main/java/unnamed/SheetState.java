package unnamed;

/**
 * How far a plan sheet has come: raw (just made), incomplete (its file is missing or not read yet),
 * published.
 */
public enum SheetState {
    RAW,
    INCOMPLETE,
    PUBLISHED
}
