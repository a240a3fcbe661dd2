package unnamed;

/**
 * Tells the program of changes to the items of a project: the log hears of each, and unless quiet the
 * event bus sends it to its handlers of (ChangeType, GeometricComponent).
 */
public class NodeBuilder {

	/** Settings of the item trees, kept in the quality settings (QualityFlags): the spacing of the nodes, */
	public static float spacing = 1.0f;
	/** the deepest level shown */
	public static int maxDepth = 8;
	/** and the most nodes shown. */
	public static int maxNodes = 1000;

	private final EventBus bus;
	private Session session;

	public NodeBuilder(EventBus bus) {
		this.bus = bus;
	}

	/** The node builder of the session's items. */
	public NodeBuilder(EventBus bus, Session session) {
		this(bus);
		this.session = session;
	}

	/** Tells of a change of the kind to the item of the record. */
	public void broadcast(ChangeType type, FileRecord record, boolean quiet, GeometricComponent item) {
		// The log hears of every change, quiet or not; only the dispatch below depends on quiet.
		Log.logger.debug(type + " " + (item == null ? "" : item.getName()) + (record == null ? "" : " in " + record.getName()));
		// Without a bus the change is only logged.
		if (!quiet && bus != null) {
			bus.dispatch(type, item);
		}
	}

	/** Same as broadcast. */
	public void notifyChange(ChangeType type, FileRecord record, boolean quiet, GeometricComponent item) {
		broadcast(type, record, quiet, item);
	}

	/** Same as broadcast. */
	public void fire(ChangeType type, FileRecord record, boolean quiet, GeometricComponent item) {
		broadcast(type, record, quiet, item);
	}

	/** Tells of the change that the event stands for, with the change about its payload. */
	public void fire(ItemsChangeEvent event) {
		// Unlike broadcast, there is no quiet flag here: an event always reaches the bus when
		// there is one.
		Log.logger.debug(String.valueOf(event.getType()));
		if (bus != null) {
			bus.dispatch(event.getType(), event.getPayload());
		}
	}

	/** The cells (of the node spacing) that the centres of the session's components fall into; null without a session. */
	public CellPattern build() {
		// Builders made without a session cannot build a pattern.
		if (session == null) {
			return null;
		}
		// Reads the static spacing at each call, so a change to it applies to the next build.
		CellPattern pattern = new CellPattern(spacing);
		for (GeometricComponent component : Session.collectComponents(session)) {
			// Components with an empty box have no centre to place and are skipped.
			if (!component.box.isEmpty()) {
				pattern.add(component);
			}
		}
		return pattern;
	}

	/** Same as build. */
	public CellPattern getPattern() {
		return build();
	}

	/** A new record of the tree named so (its index among its siblings, its time), in no folder yet. */
	public FileRecord build(String name, int index, long time, Object meta) {
		// The record has no folder yet; only the name and the index go into its session.
		FileRecord record = new FileRecord(null);
		record.getSession().put(ValueKind.NAME, name);
		record.getSession().put(SessionKeys.INDEX, index);
		return record;
	}

	/** Links the record to the other (the one it stands for): its session hangs under the other's. */
	public void link(FileRecord record, FileRecord target, boolean notify) {
		// A missing side makes this a silent no-op, with no broadcast.
		if (record == null || target == null) {
			return;
		}
		// The link holds the target session's id, not the target record itself.
		record.getSession().put(SessionKeys.LINK, target.getSession().getId());
		// Quiet is the inverse of notify; the change is reported against the target.
		broadcast(ChangeType.STRUCTURE_MODIFIED, target, !notify, null);
	}
}
