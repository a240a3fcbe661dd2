package unnamed;

/**
 * An entry that a session lists by its name (a view, a station, a part of the scene).
 */
public interface ItemEntry {

    String getName();
}
