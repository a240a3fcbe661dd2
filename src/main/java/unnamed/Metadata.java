package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import app.text.LoadMode;
import app.text.LoadedImage;

/**
 * What a panorama book tells of its panorama: its layers and the alpha from which a mask pixel counts
 * as seen. RAW (and DEFAULT) is the scaled overview the tiler wrote; MASK the mask image the metadata
 * names, else the overview with every pixel seen.
 */
public class Metadata {
  private final TileMetadata data;
  private final Path overview;
  private final Path folder;

  Metadata(TileMetadata data, Path overview, Path folder) {
    this.data = data;
    this.overview = overview;
    this.folder = folder;
  }

  public LoadedImage getLayer(LayerType type, LoadMode mode) {
    LoadedImage layer;
    if (type == LayerType.MASK) {
      String mask = data.getMask();
      if (mask != null) {
        layer = new LoadedImage(folder.resolve(mask));
      } else {
        BufferedImage raw = new LoadedImage(overview).getImage();
        layer = new LoadedImage(overview, raw == null ? null : ImageWriter.convert(raw));
      }
    } else {
      layer = new LoadedImage(overview);
    }
    if (mode == LoadMode.PRELOAD) {
      layer.load();
    }
    return layer;
  }

  /** Mask pixels of at least this alpha are seen. */
  public int getMaskAlpha() {
    return data.getAlpha();
  }
}
