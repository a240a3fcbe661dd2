package unnamed;

/**
 * A scene object that can be linked to another (see LinkManager): it then moves with it.
 */
public interface Constrainable {
}
