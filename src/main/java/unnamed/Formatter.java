package unnamed;

/** Formats values for the tables of the editors. */
public class Formatter {

	private Formatter() {
	}

	/** A duration (ms) as text, see FormUtil.formatDuration. */
	public static String formatDuration(long duration) {
		return FormUtil.formatDuration(duration);
	}
}
