package unnamed;

/**
 * How a step of a request ended: done, or failed.
 */
public enum RequestOutcome {
	/**
	 * A step ends as one of these two; there is no third outcome.
	 */
	SUCCESS,
	FAILED
}
