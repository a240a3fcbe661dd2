package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector2f;

/**
 * A grid of square positions over the plane (x, y): columns along x, rows along y, each position of the
 * step's size. Points are sorted into the positions; a position holds its points in one or more
 * cells, one a height layer. A cell may get the component fitted to its points.
 */
public class Grid {

	private final Point2f origin;

	private final int columns;

	private final int rows;

	private final double step;

	/** The cells of each position, by flat index (row * columns + column). */
	private final List<List<Cell>> cells;

	/**
	 * @param origin   the grid's lower corner, or its centre with centered
	 * @param columns  positions along x
	 * @param rows     positions along y
	 * @param step     the edge of a position
	 * @param centered whether the origin is the centre of the grid
	 */
	public Grid(Point2f origin, int columns, int rows, double step, boolean centered) {
		// Columns and rows are held at one or more, so there is always at least one position and
		// clamping in populate has a border to go to.
		this.columns = Math.max(1, columns);
		this.rows = Math.max(1, rows);
		this.step = step;
		// Centring moves the origin back by half the grid's extent; a centre x of 10 with 4
		// columns of step 2 gives a lower corner at 10 - 0.5 * 4 * 2 = 6.
		this.origin = centered ? new Point2f((float) (origin.x - 0.5 * this.columns * step), (float) (origin.y - 0.5 * this.rows * step))
				: new Point2f(origin);
		this.cells = new ArrayList<List<Cell>>(this.columns * this.rows);
		for (int i = 0; i < this.columns * this.rows; i++) {
			cells.add(new ArrayList<Cell>());
		}
	}

	/**
	 * Sorts the points into the positions; each position that gets points gets cells: its points split
	 * into the given number of equal height layers (a cell each layer that has points).
	 *
	 * @param layers the height layers of a position (at least 1)
	 * @param filter the points to take (null: all)
	 * @param clamp  whether points outside the grid go to the nearest border position (else they are left out)
	 * @param append whether the cells already made are kept (else they are replaced)
	 */
	public void populate(List<? extends Point3d> list, int layers, Predicate<Point3d> filter, boolean clamp, boolean append) {
		if (!append) {
			for (List<Cell> position : cells) {
				position.clear();
			}
		}
		List<List<Integer>> byPosition = new ArrayList<List<Integer>>(cells.size());
		for (int i = 0; i < cells.size(); i++) {
			byPosition.add(new ArrayList<Integer>());
		}
		for (int i = 0; i < list.size(); i++) {
			Point3d p = list.get(i);
			if (filter != null && !filter.test(p)) {
				continue;
			}
			// The floor, not a cast, keeps points just below the origin outside; an offset of -0.5
			// with step 1 gives column -1, where a cast would give 0.
			int column = (int) Math.floor((p.x - origin.x) / step);
			int row = (int) Math.floor((p.y - origin.y) / step);
			if (column < 0 || row < 0 || column >= columns || row >= rows) {
				if (!clamp) {
					continue;
				}
				// Only points outside the grid get here, so each index is brought into 0..count-1.
				column = Math.max(0, Math.min(columns - 1, column));
				row = Math.max(0, Math.min(rows - 1, row));
			}
			byPosition.get(row * columns + column).add(i);
		}
		int n = Math.max(1, layers);
		for (int index = 0; index < byPosition.size(); index++) {
			List<Integer> members = byPosition.get(index);
			if (members.isEmpty()) {
				continue;
			}
			double low = Double.POSITIVE_INFINITY;
			double high = Double.NEGATIVE_INFINITY;
			for (int k : members) {
				low = Math.min(low, list.get(k).z);
				high = Math.max(high, list.get(k).z);
			}
			Cell[] layer = new Cell[n];
			for (int k : members) {
				// The layer is the point's height share of the position's range times n, capped at
				// n - 1 so the highest point falls in the top layer. With low 0, high 10 and n 4,
				// z 5 gives layer 2 and z 10 gives 4, capped to 3. When all heights are equal,
				// every point goes to layer 0.
				int l = high > low ? Math.min(n - 1, (int) ((list.get(k).z - low) / (high - low) * n)) : 0;
				if (layer[l] == null) {
					layer[l] = new Cell(index % columns, index / columns);
				}
				layer[l].points.add(k);
				layer[l].heightSum += list.get(k).z;
			}
			// Cells are added lowest layer first; build reorders them.
			for (Cell cell : layer) {
				if (cell != null) {
					cells.get(index).add(cell);
				}
			}
		}
	}

	/** Runs the action on every cell. */
	public void forEachCell(Consumer<Cell> action) {
		for (List<Cell> position : cells) {
			// The action runs over a copy of each position, so it may add or remove that
			// position's cells.
			for (Cell cell : new ArrayList<Cell>(position)) {
				action.accept(cell);
			}
		}
	}

	/** Orders the cells of each position by the height of their points, highest first. */
	public void build() {
		for (List<Cell> position : cells) {
			// The negated height sorts highest first. A cell without points has height negative
			// infinity and goes last.
			position.sort(Comparator.comparingDouble((Cell c) -> -c.getHeight()));
		}
	}

	/** Leaves out the cells that got no component. */
	public void finish() {
		for (List<Cell> position : cells) {
			position.removeIf(c -> c.value == null);
		}
	}

	/** The cells by flat index of their position (row * columns + column). */
	public List<List<Cell>> getCells() {
		return cells;
	}

	/** The column and row (whole numbers) of the position of the point (x, y); outside the grid where it lies outside. */
	public Vector2f cellAt(double x, double y) {
		return new Vector2f((float) Math.floor((x - origin.x) / step), (float) Math.floor((y - origin.y) / step));
	}

	/** The flat indexes of the positions within rx columns and ry rows of the position (column, row) that lie in the grid. */
	public List<Integer> cellsNear(float column, float row, int rx, int ry) {
		List<Integer> near = new ArrayList<Integer>();
		// The column and row come as whole numbers in floats, as from cellAt; rounding turns them
		// back into ints.
		int c0 = Math.round(column);
		int r0 = Math.round(row);
		for (int r = r0 - ry; r <= r0 + ry; r++) {
			for (int c = c0 - rx; c <= c0 + rx; c++) {
				if (c >= 0 && r >= 0 && c < columns && r < rows) {
					near.add(r * columns + c);
				}
			}
		}
		return near;
	}

	/** The centre of the cell's position. */
	public Point2d pointOf(Cell cell) {
		return new Point2d(origin.x + (cell.column + 0.5) * step, origin.y + (cell.row + 0.5) * step);
	}

	/**
	 * Writes the grid as an image (its format from the file's name), a square of the given pixels a
	 * position, y up: a position whose top cell has a component is grey by its height (coloured by its
	 * normal with colored), the others black.
	 */
	public boolean writeImage(String file, int pixels, boolean colored) {
		int size = Math.max(1, pixels);
		BufferedImage image = new BufferedImage(columns * size, rows * size, BufferedImage.TYPE_INT_RGB);
		// The grey range spans the cells of every layer, not only the top ones.
		double low = Double.POSITIVE_INFINITY;
		double high = Double.NEGATIVE_INFINITY;
		for (List<Cell> position : cells) {
			for (Cell cell : position) {
				low = Math.min(low, cell.getHeight());
				high = Math.max(high, cell.getHeight());
			}
		}
		for (int index = 0; index < cells.size(); index++) {
			List<Cell> position = cells.get(index);
			// After build, the first cell is the highest, and it alone sets the colour. Positions
			// that are skipped keep the image's starting black.
			if (position.isEmpty() || !(position.get(0).value instanceof GeometricComponent)) {
				continue;
			}
			GeometricComponent component = (GeometricComponent) position.get(0).value;
			Color color;
			if (colored && component.normal != null) {
				// Normal x and y in [-1, 1] map to [0, 1]; z is taken by its size, so normals
				// facing up or down give the same blue.
				color = new Color((float) (0.5 + 0.5 * component.normal.x), (float) (0.5 + 0.5 * component.normal.y),
						(float) Math.abs(component.normal.z));
			} else {
				// The grey comes from the component's centre height, not the cell's mean. It is
				// clamped after this because that centre can lie outside the cells' range. Without
				// a range, the grey is white.
				float grey = high > low && component.center != null ? (float) ((component.center.z - low) / (high - low)) : 1f;
				grey = Math.max(0f, Math.min(1f, grey));
				color = new Color(grey, grey, grey);
			}
			int x0 = (index % columns) * size;
			// Rows are flipped so that row 0 is at the bottom of the image, with y up.
			int y0 = (rows - 1 - index / columns) * size;
			for (int y = y0; y < y0 + size; y++) {
				for (int x = x0; x < x0 + size; x++) {
					image.setRGB(x, y, color.getRGB());
				}
			}
		}
		return ImageWriter.write(image, new File(file));
	}

	/** One layer of points of a grid position and the component fitted to them. */
	public static class Cell {

		private final int column;

		private final int row;

		private final List<Integer> points = new ArrayList<Integer>();

		private Object value;

		private double heightSum;

		Cell(int column, int row) {
			this.column = column;
			this.row = row;
		}

		/** The indexes of the cell's points in the list the grid was populated with. */
		public List<Integer> getPoints() {
			return points;
		}

		/** The mean height of the cell's points. */
		double getHeight() {
			// An empty cell has the lowest possible height, so it sorts last.
			return points.isEmpty() ? Double.NEGATIVE_INFINITY : heightSum / points.size();
		}

		/** Takes the component fitted to the cell's points, when it is a usable one. */
		public void setComponent(GeometricComponent component) {
			// An unusable component is kept as null, so finish removes the cell.
			this.value = component != null && component.isValid() ? component : null;
		}

		/** The cell's component, null without one. */
		public Object getValue() {
			return value;
		}
	}
}
