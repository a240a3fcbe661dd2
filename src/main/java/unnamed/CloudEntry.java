/*
 * Marks a format as a cloud entry: not a file, and of kind CLOUD.
 */
package unnamed;

public interface CloudEntry extends FileFormat {
  @Override
  default boolean isFile() {
    return false;
  }

  @Override
  default ItemKind getKind() {
    return ItemKind.CLOUD;
  }
}
