package unnamed;

/**
 * An immutable record that holds three x/y pairs of Access values.
 */
record SixTuple (Access x1, Access y1, Access x2, Access y2, Access x3, Access y3) {
}
