package unnamed;

import java.util.Objects;

/**
 * Where an item is stored: the path of its data, relative to the folder of its store.
 */
public class ItemLocation {

  private final String path;

  public ItemLocation(String path) {
    this.path = path == null ? "" : path.replace('\\', '/');
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ItemLocation && ((ItemLocation) other).path.equals(path);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path);
  }

  @Override
  public String toString() {
    return path;
  }
}
