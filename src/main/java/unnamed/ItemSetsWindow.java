package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * The window that works on the registered item sets ({@link Checks#items}): its actions clean up,
 * purge and apply the changes of the marked items ({@link CleanupAction}, {@link PurgeAction},
 * {@link ApplyChangesAction}). It keeps what the last action did (its history), the titles an apply
 * gives the items (its registry), and when its last action ended.
 */
public class ItemSetsWindow extends JFrame {

	/** The keys of a registered set in Checks.items: its category and the set. */
	public static final String CATEGORY_KEY = "category";
	public static final String SET_KEY = "set";

	/**
	 * Static, so all windows share the markers.
	 */
	private static String[] flags;

	/** What the last action did: one line an item. */
	final List<String> history = new ArrayList<String>();

	/** The titles the apply action gives the items, by their present titles. */
	final PropertyMap registry = new PropertyMap();

	/** When the last action ended (ms since 1970). */
	long endAngle;

	public ItemSetsWindow(String title) {
		super(title);
		// Field initialisers run before this line, so group already exists here.
		group.setContext(this);
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void setMarkers(String[] markers) {
		flags = markers;
	}

	public static String[] getSelection() {
		return getFlags();
	}

	public static String[] loadNames() {
		return getFlags();
	}

	public static String getValue() {
		// Null or empty markers give null; otherwise the first marker.
		return flags == null || flags.length == 0 ? null : flags[0];
	}

	public static String token() {
		return getValue();
	}

	public List<String> getHistory() {
		// A copy, so callers cannot change the history.
		return new ArrayList<String>(history);
	}

	public PropertyMap getRegistry() {
		return registry;
	}

	/**
	 * Removes the items from their sets. Unless keepSettings, an item's own values go with it; unless
	 * keepCache, what the registry held for it too.
	 */
	public void applyCleanup(List<Descriptor> items, boolean keepSettings, boolean keepCache) {
		remove(items, keepSettings, keepCache, "removed");
	}

	/** Removes the items from their sets with all they kept. */
	public void applyPurge(List<Descriptor> items, boolean keepSettings, boolean keepCache) {
		// Cleanup and purge both go through remove; they differ only in the word written to the
		// history.
		remove(items, keepSettings, keepCache, "purged");
	}

	private void remove(List<Descriptor> items, boolean keepSettings, boolean keepCache, String what) {
		for (Descriptor item : items) {
			// The item leaves every registered set that holds it, with one history line each.
			// Entries without a set are skipped.
			for (PropertyMap entry : Checks.items) {
				ItemSet set = (ItemSet) entry.get(SET_KEY);
				if (set != null && set.remove(item)) {
					history.add(what + " " + item.getTitle() + " from " + set.getName());
				}
			}
			if (!keepSettings) {
				item.getProperties().clear();
			}
			if (!keepCache) {
				// The registry is keyed by title, so this uses the item's title as it is now.
				registry.remove(item.getTitle());
			}
			// The mark is cleared even when no set held the item.
			item.setFlag(Descriptor.MARKED, false);
		}
		// Stamped even for an empty list.
		endAngle = System.currentTimeMillis();
	}

	/** Gives each page the title the registry holds for it and takes its values from the info of the same index. */
	public void applyChanges(List<?> pages, List<?> infos) {
		for (int i = 0; i < pages.size(); i++) {
			Descriptor page = (Descriptor) pages.get(i);
			// The registry is looked up by the title before the rename, and the info values are
			// added before it.
			Object title = registry.get(page.getTitle());
			// Pages beyond the infos get no values, and an info that is not a PropertyMap is
			// skipped.
			if (i < infos.size() && infos.get(i) instanceof PropertyMap) {
				page.getProperties().addAll((PropertyMap) infos.get(i));
			}
			if (title != null) {
				history.add("renamed " + page.getTitle() + " to " + title);
				page.setTitle(title.toString());
			}
			page.setFlag(Descriptor.MARKED, false);
		}
		endAngle = System.currentTimeMillis();
	}

	// ---- the item a scene view shows, and the group it adds items to

	private Descriptor selected;
	private final ItemSet group = new ItemSet("group");

	/** The item the window works on now; null for none. */
	public Descriptor getSelectedDescriptor() {
		return selected;
	}

	public void setSelectedDescriptor(Descriptor item) {
		this.selected = item;
	}

	/** The set the scene view adds items to. */
	public ItemSet getGroup() {
		return group;
	}

	public void addDescriptor(Descriptor item) {
		// Only a newly added item gets this window as its host and a history line.
		if (item != null && !group.getItems().contains(item)) {
			group.add(item);
			item.setHost(this);
			history.add("added " + item.getTitle() + " to " + group.getName());
		}
	}

	public void addDescriptors(List<Descriptor> items) {
		for (Descriptor item : items) {
			addDescriptor(item);
		}
	}

	/** Takes the item out of the group and of every registered set. */
	public void removeDescriptor(Descriptor item) {
		if (item == null) {
			return;
		}
		// A history line is written only when the group actually held the item.
		if (group.remove(item)) {
			history.add("removed " + item.getTitle() + " from " + group.getName());
		}
		for (PropertyMap entry : Checks.items) {
			ItemSet set = (ItemSet) entry.get(SET_KEY);
			if (set != null && set.remove(item)) {
				history.add("removed " + item.getTitle() + " from " + set.getName());
			}
		}
	}

	/** The item changed (its shown state): it becomes the one worked on. */
	public void updateDescriptor(Descriptor item) {
		this.selected = item;
		if (item != null) {
			history.add("updated " + item.getTitle());
		}
		refresh();
	}

	public void refresh() {
		repaint();
	}

	// ---- the context menu of an item (see ItemMenuProvider)

	private SceneView sceneView;

	/** Applies the changes of the items (the titles the registry holds for them); see applyChanges. */
	public void handleAll(List<Descriptor> items) {
		// With no infos, only titles and marks change.
		applyChanges(items, new ArrayList<Object>());
	}

	public void handle(Descriptor item) {
		List<Descriptor> items = new ArrayList<Descriptor>();
		items.add(item);
		handleAll(items);
	}

	/** The scene view the window shows its items in; null where it has none. */
	public SceneView getSceneView() {
		return sceneView;
	}

	public void setSceneView(SceneView sceneView) {
		this.sceneView = sceneView;
	}

	public boolean hasScene() {
		return sceneView != null;
	}

	/** Works on the item: it becomes the window's item (the pose and the camera's kind are for the views that show it). */
	public void open(Descriptor item, Object pose, boolean animate, boolean legacyCamera) {
		updateDescriptor(item);
	}

	/** Shows the item in the scene view: it becomes the selection of the view's bus. */
	public void openInScene(Descriptor item, SceneView view, Object pose) {
		open(item, pose, false, false);
		// The view's own bus is preferred, else the global one. A null view throws here.
		EventBus bus = view.getEventBus() != null ? view.getEventBus() : EventBus.getInstance();
		if (bus != null) {
			bus.post(new ItemsChangeEvent(ChangeKind.SELECTION_CHANGED, java.util.Collections.singletonList(item)));
		}
	}
}
