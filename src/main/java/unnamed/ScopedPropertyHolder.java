/*
 * Inherits PropertyHolder unchanged and declares no members of its own.
 */
package unnamed;

public class ScopedPropertyHolder extends PropertyHolder {

}
