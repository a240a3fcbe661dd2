package unnamed;

/**
 * Receives the reports that {@link ReportDispatcher} sends out.
 */
public interface Handler {
	void onEvent(TargetRef target);
}
