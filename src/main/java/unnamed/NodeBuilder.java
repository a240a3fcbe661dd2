package unnamed;

/**
 * Tells the program of changes to the items of a project: the log hears of each, and unless quiet the
 * event bus sends it to its handlers of (ChangeType, Component2).
 */
public class NodeBuilder {

	/** Settings of the item trees, kept in the quality settings (QualityFlags): the spacing of the nodes, */
	public static float spacing = 1.0f;
	/** the deepest level shown */
	public static int maxDepth = 8;
	/** and the most nodes shown. */
	public static int maxNodes = 1000;

	private final EventBus bus;

	public NodeBuilder(EventBus bus) {
		this.bus = bus;
	}

	/** Tells of a change of the kind to the item of the record. */
	public void broadcast(ChangeType type, FileRecord record, boolean quiet, Component2 item) {
		Log.logger.debug(type + " " + (item == null ? "" : item.getName()) + (record == null ? "" : " in " + record.getName()));
		if (!quiet && bus != null) {
			bus.dispatch(type, item);
		}
	}

	/** Same as broadcast. */
	public void notifyChange(ChangeType type, FileRecord record, boolean quiet, Component2 item) {
		broadcast(type, record, quiet, item);
	}

	/** Same as broadcast. */
	public void fire(ChangeType type, FileRecord record, boolean quiet, Component2 item) {
		broadcast(type, record, quiet, item);
	}
}
