package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the point index's octree: a cube that keeps at most one point per cell of a grid of
 * pageCount cells a side; a point whose cell is taken goes on to the child cube it lies in. Pages on
 * the last level keep every point. A page's name is "r" followed by the child numbers (0..7) on the
 * way from the root, its id is 1 for the root and id * 8 + child below.
 */
public class Page extends Entity {
  private final PointIndexOctree tree;
  private final Page parent;
  private final String name;
  private final long id;
  private final int level;
  private final double[] min;
  private final double size;
  private final Page[] children = new Page[8];
  private final Set<Long> cells = new HashSet<>();
  private long count;

  Page(PointIndexOctree tree, Page parent, String name, long id, int level, double[] min, double size) {
    this.tree = tree;
    this.parent = parent;
    this.name = name;
    this.id = id;
    this.level = level;
    this.min = min;
    this.size = size;
  }

  public String getName() {
    return name;
  }

  public long getId() {
    return id;
  }

  public int getLevel() {
    return level;
  }

  public PointIndexOctree getTree() {
    return tree;
  }

  public Page getParent() {
    return parent;
  }

  /** The file that the page's points go to once they are not kept in the index's output file. */
  public File getFile() {
    Config config = tree.getConfig();
    // For example, prefix "pts_" and the root page give "pts_r.bin" in the output directory.
    return config.outputDir.resolve(config.prefix + name + ".bin").toFile();
  }

  /** Points given to this page. */
  @Override
  public long getSize() {
    return count;
  }

  /** Takes the count from the page's file where the page was written to one. */
  @Override
  public void update() {
    File file = getFile();
    if (file.isFile()) {
      // Assumes whole points: 300 bytes at 15 bytes a point give 20. Without a file the count is
      // left as it is.
      count = file.length() / tree.getConfig().format.bytesPerPoint();
    }
  }

  @Override
  protected List<Page> getChildren() {
    List<Page> list = new ArrayList<>();
    for (Page child : children) {
      if (child != null) {
        list.add(child);
      }
    }
    return list;
  }

  /** The page that keeps a point at x, y, z: this one where its cell is free, else one below; null outside the cube. */
  public Page place(double x, double y, double z) {
    // The bounds are inclusive on both ends, so points on the far faces still belong to the cube.
    if (x < min[0] || y < min[1] || z < min[2] || x > min[0] + size || y > min[1] + size || z > min[2] + size) {
      return null;
    }
    Page page = this;
    while (true) {
      // At the last level take is not called (short circuit), so such pages accept every point.
      if (page.level >= tree.getLevels() || page.take(x, y, z)) {
        // Each page counts only the points it keeps, not the ones passed on to its children.
        page.count++;
        return page;
      }
      page = page.child(x, y, z);
    }
  }

  private boolean take(double x, double y, double z) {
    int cellsPerSide = tree.getCellsPerSide();
    double cell = size / cellsPerSide;
    // Math.min puts a point on the far face (offset equal to size) into the last cell instead of
    // one past it.
    long cx = Math.min(cellsPerSide - 1, (long) ((x - min[0]) / cell));
    long cy = Math.min(cellsPerSide - 1, (long) ((y - min[1]) / cell));
    long cz = Math.min(cellsPerSide - 1, (long) ((z - min[2]) / cell));
    // The cell key is (cx * n + cy) * n + cz: with n 4 and cell (1,2,3), the key is (4 + 2) * 4 +
    // 3 = 27. add returns false when the cell is already taken.
    return cells.add((cx * cellsPerSide + cy) * cellsPerSide + cz);
  }

  private Page child(double x, double y, double z) {
    double half = size / 2.0;
    // A point exactly on the middle plane goes to the upper half.
    int ix = x >= min[0] + half ? 1 : 0;
    int iy = y >= min[1] + half ? 1 : 0;
    int iz = z >= min[2] + half ? 1 : 0;
    // Bits are x, y, z from high to low: upper x, lower y, upper z gives child 5.
    int index = ix << 2 | iy << 1 | iz;
    Page child = children[index];
    if (child == null) {
      double[] childMin = {min[0] + ix * half, min[1] + iy * half, min[2] + iz * half};
      // Names and ids follow from the parent's: child 3 of the root (id 1, name "r") has id 11 and
      // name "r3".
      child = new Page(tree, this, name + index, id * 8 + index, level + 1, childMin, half);
      children[index] = child;
    }
    return child;
  }

  @Override
  public String toString() {
    return name;
  }
}
