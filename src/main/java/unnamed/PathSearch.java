package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Grows a connected patch of samples from a start sample: a sample joins the patch when it lies
 * within one cell edge of the spatial index from a sample of the patch (breadth first, so the
 * patch grows outwards evenly).
 */
public class PathSearch {

	private final SpatialIndex grid;
	private final boolean[] visited;
	private final Deque<Integer> front = new ArrayDeque<>();
	private final List<Integer> order = new ArrayList<>();
	private int taken;

	public PathSearch(SpatialIndex grid, NearestSample start) {
		this.grid = grid;
		this.visited = new boolean[grid.getSamples().size()];
		if (start != null) {
			visited[start.getIndex()] = true;
			front.add(start.getIndex());
			order.add(start.getIndex());
		}
	}

	/** The samples within rings cell edges of the start sample; null when there is no start. */
	public List<Candidate> searchNeighbors(int rings) {
		if (order.isEmpty()) {
			return null;
		}
		Candidate start = grid.getSample(order.get(0));
		List<Candidate> found = new ArrayList<>();
		for (int index : grid.findWithin(start.getX(), start.getY(), start.getZ(), rings * grid.getCellSize())) {
			found.add(grid.getSample(index));
		}
		return found;
	}

	/** Grows the patch until it holds maxCount samples or cannot grow. */
	public void expand(int maxCount) {
		while (order.size() < maxCount && !front.isEmpty()) {
			step();
		}
	}

	/** Grows the patch by up to growth samples. */
	public void advance(int growth) {
		expand(order.size() + growth);
	}

	private void step() {
		int index = front.poll();
		Candidate c = grid.getSample(index);
		for (int next : grid.findWithin(c.getX(), c.getY(), c.getZ(), grid.getCellSize())) {
			if (!visited[next]) {
				visited[next] = true;
				front.add(next);
				order.add(next);
			}
		}
	}

	/** Whether the patch cannot grow any more. */
	public boolean isExhausted() {
		return front.isEmpty();
	}

	/** All samples of the patch, in the order they joined; later takeNewSamples() gives only newer ones. */
	public List<Candidate> getVisited() {
		taken = order.size();
		return samplesOf(0, order.size());
	}

	/** The samples that joined the patch since the last getVisited() or takeNewSamples(). */
	public List<Candidate> takeNewSamples() {
		List<Candidate> fresh = samplesOf(taken, order.size());
		taken = order.size();
		return fresh;
	}

	private List<Candidate> samplesOf(int from, int to) {
		List<Candidate> list = new ArrayList<>(Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			list.add(grid.getSample(order.get(i)));
		}
		return list;
	}
}
