package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

import app.text.ImageRef;
import app.text.TileRequester;
import app.text.Tile;

/** A source of panorama tiles: the image file it takes them from and the properties it was made with. */
public abstract class BaseTileSource {
  private final Path path;
  private final Map<String, String> properties;

  protected BaseTileSource(Path path, Map<String, String> properties) {
    this.path = path;
    this.properties = properties;
  }

  public Path getPath() {
    return path;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public abstract boolean isValid();

  public abstract Tile loadTile();

  /** Tiles are taken straight from the file. */
  public abstract boolean isDirect();

  /** Tiles are made only when first drawn. */
  public abstract boolean isDeferred();

  public abstract boolean isCacheable();

  /**
   * Draws the tile asked for by the requester and returns a reference to the image.
   */
  public abstract ImageRef render(TileRequester src);

  /**
   * Sources of different subclasses are equal when path and properties are equal; hashCode uses
   * the same two fields, so equal sources hash alike.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BaseTileSource)) {
      return false;
    }
    BaseTileSource other = (BaseTileSource) obj;
    return Objects.equals(path, other.path) && Objects.equals(properties, other.properties);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path, properties);
  }

  /** The name the source is known by: the name of its image file. */
  public String getId() {
    // A null path, or one with no file-name element (a root), gives String.valueOf(path), which is
    // "null" for a null path.
    return path == null || path.getFileName() == null ? String.valueOf(path) : path.getFileName().toString();
  }
}
