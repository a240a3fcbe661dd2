package unnamed;

/**
 * A unit of a measure (length, surface, volume, angle): its symbol and how many base units (metre,
 * square metre, cubic metre, radian) one of it holds.
 */
public interface Unit {

    String getSymbol();

    double getFactor();
}
