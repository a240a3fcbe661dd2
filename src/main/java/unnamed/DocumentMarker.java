/*
 * Declares an empty interface, which implementing types satisfy without adding any methods.
 */
package unnamed;

public interface DocumentMarker {

}
