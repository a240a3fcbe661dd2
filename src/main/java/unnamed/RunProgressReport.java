package unnamed;

/**
 * A progress report of a detection run: which phase it speaks of, in which state the run is,
 * how far it got, and a text describing it.
 */
public abstract class RunProgressReport {
	/**
	 * The defaults are the detect phase, no status and zero percent, until set.
	 */
	protected Phase stage = Phase.DETECT;
	protected Status state = Status.NONE;
	protected double percent = 0;

	public void setPhase(Phase stage) {
		this.stage = stage;
	}

	public Phase getPhase() {
		return stage;
	}

	public void setStatus(Status state) {
		this.state = state;
	}

	public Status getStatus() {
		return state;
	}

	/** What the report is about (a found shape...); null when it is about the run alone. */
	protected Object data;

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setPercent(double percent) {
		this.percent = percent;
	}

	public double getPercent() {
		return percent;
	}

	/** The text shown for this report, or null when its state has none. */
	public abstract String describe();

	/** Which kind of run the report belongs to. */
	public abstract int getKind();

	@Override
	public String toString() {
		// Gives describe's text, which may be null.
		return describe();
	}
}
