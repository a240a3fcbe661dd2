/*
 * An abstract base type with no members, which PropertyHolder extends.
 */
package unnamed;

public abstract class PropertyBase {
  
}
