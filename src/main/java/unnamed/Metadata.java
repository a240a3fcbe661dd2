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

  /** Whether the views show the default layer only: the panorama has no mask of its own. */
  public boolean useDefaultLayer() {
    return data.getMask() == null;
  }

  /**
   * The tile of the index (see LayerType#indexOf) of the overview: the panorama cut into rows of twice as
   * many columns (the rows of its metadata, at least one).
   */
  public LoadedImage getShape(int index) {
    BufferedImage image = new LoadedImage(overview).getImage();
    if (image == null) {
      return new LoadedImage(overview, (BufferedImage) null);
    }
    int rows = Math.max(1, data.getRows());
    int row = index >>> 16;
    int column = index & 0xffff;
    int h = image.getHeight() / rows;
    int w = image.getWidth() / (2 * rows);
    return new LoadedImage(overview, image.getSubimage(column * w, row * h, w, h));
  }

  /** Mask pixels of at least this alpha are seen. */
  public int getMaskAlpha() {
    return data.getAlpha();
  }
}
