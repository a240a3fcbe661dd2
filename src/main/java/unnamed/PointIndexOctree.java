package unnamed;

/**
 * The point index's octree: its root page spans the index cube, and pages split down to the level at
 * which a grid cell is as small as the configured point spacing (or the configured level limit).
 */
public class PointIndexOctree {
  private final Config config;
  private final Page root;
  private final int levels;
  private final int cellsPerSide;

  public PointIndexOctree(BoundingBox box, Config config) {
    this.config = config;
    // A page count below 1 is treated as 1.
    this.cellsPerSide = Math.max(1, config.pageCount);
    double edge = IndexWriter.edgeOf(box);
    // This is round(log2(edge / cellsPerSide / spacing)), never below 0. For example 1024/128/0.01
    // = 800 gives 9.64, so 10.
    int fine = (int) Math.max(0, Math.round(Math.log(edge / cellsPerSide / config.pointSpacing) / Math.log(2)));
    this.levels = Math.min(fine, config.getLevels());
    this.root = new Page(this, null, "r", 1, 0, IndexWriter.cornerOf(box), edge);
  }

  public Page getRoot() {
    return root;
  }

  public Config getConfig() {
    return config;
  }

  /** The deepest level; its pages keep every point. */
  public int getLevels() {
    return levels;
  }

  public int getCellsPerSide() {
    return cellsPerSide;
  }
}
