package unnamed;

/** What a 3D view may show at once: the most points it draws, and whether the boxes of what it draws are shown. */
public class ViewDrawLimits {

	/**
	 * Ten million points by default; the getter hands the value out boxed as a Long.
	 */
	private long value = 10_000_000L;
	private boolean showBoundingBoxes;

	/** The most points the view draws. */
	public Long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public boolean isShowBoundingBoxes() {
		return showBoundingBoxes;
	}

	public void setShowBoundingBoxes(boolean show) {
		this.showBoundingBoxes = show;
	}
}
