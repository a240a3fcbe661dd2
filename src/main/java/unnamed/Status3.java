package unnamed;

/**
 * How a step of a request ended: done, or failed.
 */
public enum Status3 {
	SUCCESS,
	FAILED
}
