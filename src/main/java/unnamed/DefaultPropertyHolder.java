/*
 * Adds nothing to PropertyHolder and uses its map storage and accessors as they are.
 */
package unnamed;

public class DefaultPropertyHolder extends PropertyHolder {


}
