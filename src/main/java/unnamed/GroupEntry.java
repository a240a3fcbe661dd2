package unnamed;

import java.io.File;

public interface GroupEntry extends FileFormat {
  @Override
  default boolean isFile() {
    return false;
  }

  @Override
  default ItemKind getKind() {
    return ItemKind.GROUP;
  }

  /** The format's first extension. */
  default FileExtension getFileExtension() {
    return getExtensions()[0];
  }

  default boolean isVisible() {
    return true;
  }

  default boolean isShown() {
    return isVisible();
  }

  default boolean isExcluded(File file) {
    return false;
  }

  default boolean isEnabled() {
    return true;
  }

  default boolean isMovable() {
    return true;
  }

  /** Whether the file may be imported with a template the user defines (not only the format's own). */
  default boolean allowsUserFormat(File file) {
    return true;
  }
}
