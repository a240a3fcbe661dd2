package unnamed;

/** A view whose selection follows another one: while it syncs it takes no changes of its own. */
public interface SelectionSyncAware {

	void setSelectionSyncing(boolean syncing);

	boolean isSelectionSyncing();
}
