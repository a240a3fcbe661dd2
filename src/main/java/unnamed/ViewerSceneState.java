package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * How a 3D view's canvas chooses and draws what it shows: the way its budget rates the bounds, the order
 * it walks the trees in and the levels it takes, what it shows besides (boxes, its frustum, the nodes
 * in colours), and the times its frames took. Rebuilding the view makes its render tasks choose again.
 */
public class ViewerSceneState {

	/** While set, the views keep what they show (nothing is chosen again). */
	public static final AtomicBoolean frozen = new AtomicBoolean(false);
	/**
	 * Static, so one switch covers every view; volatile, so a change made on one thread is seen by
	 * the others.
	 */
	private static volatile boolean showFrustum;
	private static volatile boolean colorizeNodes;

	private final CameraCanvas canvas;
	private BoundsMode boundsMode = Budget.defaultBoundsMode();
	private boolean oldSort;
	private SortMode sortMode = SortMode.DEFAULT;
	private int rangeStart = 0;
	/**
	 * Levels 0 to 15 are taken by default. Changing the range, the sort or the old-sort setting
	 * does not rebuild; call rebuild for the view to choose again.
	 */
	private int rangeEnd = 15;
	private final ViewDrawLimits timeValue = new ViewDrawLimits();
	private final DoubleSummaryStatistics cpuTimes = new DoubleSummaryStatistics();
	private final DoubleSummaryStatistics gpuTimes = new DoubleSummaryStatistics();
	/** The frame times (ms), one bin a millisecond up to a tenth of a second. */
	private final Histogram histogram = new Histogram(100, 1.0, 0.0);

	public ViewerSceneState(CameraCanvas canvas) {
		this.canvas = canvas;
	}

	public static boolean isShowFrustum() {
		return showFrustum;
	}

	public static void setShowFrustum(boolean show) {
		showFrustum = show;
	}

	public static boolean isColorizeNodes() {
		return colorizeNodes;
	}

	public static void setColorizeNodes(boolean colorize) {
		colorizeNodes = colorize;
	}

	public BoundsMode getBoundsMode() {
		return boundsMode;
	}

	/** Rates the bounds the given way from now on; with rebuild what the view shows is chosen again at once. */
	public void setBoundsMode(BoundsMode mode, boolean rebuild) {
		this.boundsMode = mode;
		if (rebuild) {
			rebuild();
		}
	}

	public boolean isOldSort() {
		return oldSort;
	}

	public void setOldSort(boolean oldSort) {
		this.oldSort = oldSort;
	}

	public SortMode getSortMode() {
		return sortMode;
	}

	public void setSortMode(SortMode mode) {
		this.sortMode = mode;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(int level) {
		this.rangeStart = level;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public void setRangeEnd(int level) {
		this.rangeEnd = level;
	}

	/** The levels the view takes. */
	public IntRange getRange() {
		return new IntRange(rangeStart, rangeEnd);
	}

	public ViewDrawLimits getTimeValue() {
		return timeValue;
	}

	/** The times (ms) the canvas took to render a frame. */
	public DoubleSummaryStatistics getCpuTimes() {
		return cpuTimes;
	}

	/** The times (ms) the graphics card took for a frame, where they are known. */
	public DoubleSummaryStatistics getGpuTimes() {
		return gpuTimes;
	}

	public Histogram getHistogram() {
		return histogram;
	}

	/** Counts a frame the canvas rendered in the given time. */
	public synchronized void addFrameTime(double millis) {
		cpuTimes.accept(millis);
		// Times of 99 ms or more all fall into the last bin; 250 ms, for example, counts as 99.
		histogram.addSample(Math.min(millis, 99.0));
	}

	/** Chooses anew what the view shows (unless the views are frozen): its render tasks run again and it is drawn anew. */
	public void rebuild() {
		// While frozen, no task is scheduled and the device stays valid.
		if (frozen.get()) {
			return;
		}
		for (CanvasFrameListener filter : canvas.getFilters()) {
			if (filter instanceof RenderTask) {
				((RenderTask) filter).scheduleTask();
			}
		}
		// Without a device, only the render tasks are scheduled.
		if (canvas.getDevice() != null) {
			canvas.getDevice().setValid(false);
		}
	}

	public void repaint() {
		canvas.repaint();
	}
}
