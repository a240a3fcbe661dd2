/*
 * Predicate deciding whether an ImageTileLayer item passes a filter.
 */
package unnamed;

public interface ItemFilter {
    boolean matches(ImageTileLayer item);
}
