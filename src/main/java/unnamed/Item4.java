package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a query loaded from one index: the index and the points read from it. The points are kept
 * until the item is disposed; a refresh lets the index drop its caches so that the next query reads
 * the index again.
 */
public class Item4 {

	private final IndexBase index;

	private List<Candidate> points = new ArrayList<Candidate>();

	private boolean disposed;

	public Item4(IndexBase index) {
		this.index = index;
	}

	public IndexBase getIndex() {
		return index;
	}

	/** The points read so far (none once disposed). */
	public List<Candidate> getPoints() {
		return points;
	}

	/** Keeps points read from the index. */
	public void addPoints(List<Candidate> read) {
		if (!disposed && read != null) {
			points.addAll(read);
		}
	}

	/** Lets the index drop what it holds in memory, so that it is read again on the next query. */
	public void refresh() {
		if (index != null) {
			index.flush();
		}
	}

	/** Drops the points and the index's caches. */
	public void dispose() {
		points = new ArrayList<Candidate>();
		disposed = true;
		refresh();
	}
}
