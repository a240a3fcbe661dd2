package unnamed;

import java.util.Calendar;

/**
 * A dated record kept on an entry of a session ({@link ShotEntry#getEntries()}): its number, a
 * description, when it was made, whether it is a plain one (kept without its own dates, see
 * EntryFrame's check box) and the time span it covers (ms since 1970).
 */
public class Entry {

	private final String id;

	private final String description;

	/**
	 * Each entry has its own Calendar; getTimestamp hands out that one, so a caller changing it
	 * changes the entry.
	 */
	private final Calendar timestamp = Calendar.getInstance();

	private final boolean naked;

	private final long startTime;

	private final long endTime;

	/**
	 * All three times are ms since 1970; nothing checks that startTime is at most endTime.
	 */
	public Entry(String id, String description, long timestamp, boolean naked, long startTime, long endTime) {
		this.id = id;
		this.description = description;
		this.timestamp.setTimeInMillis(timestamp);
		this.naked = naked;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/** When the record was made. */
	public Calendar getTimestamp() {
		return timestamp;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

}
