package unnamed;

/** Where a job running in the background stands: still wanted, replaced by a newer run, or its thread interrupted. */
public enum JobState {
	JOB_ALIVE,
	/**
	 * Set when a newer run of the job takes over.
	 */
	JOB_CANCELLED,
	JOB_INTERRUPTED
}
