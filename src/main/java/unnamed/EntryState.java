package unnamed;

/** Whether an entry of a table may be changed (enabled) or is only shown (locked). */
public enum EntryState {
	ENABLED,
	LOCKED
}
