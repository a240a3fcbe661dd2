package unnamed;

/**
 * An immutable record that pairs a min Access value with a max Access value.
 */
record CoordinatePair (Access min, Access max) {
}
