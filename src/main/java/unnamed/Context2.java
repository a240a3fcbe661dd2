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
public class Context2 extends JFrame {

	/** The keys of a registered set in Checks.items: its category and the set. */
	public static final String CATEGORY_KEY = "category";
	public static final String SET_KEY = "set";

	private static String[] flags;

	/** What the last action did: one line an item. */
	final List<String> history = new ArrayList<String>();

	/** The titles the apply action gives the items, by their present titles. */
	final PropertyMap registry = new PropertyMap();

	/** When the last action ended (ms since 1970). */
	long endAngle;

	public Context2(String title) {
		super(title);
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
		return flags == null || flags.length == 0 ? null : flags[0];
	}

	public static String token() {
		return getValue();
	}

	public List<String> getHistory() {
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
		remove(items, keepSettings, keepCache, "purged");
	}

	private void remove(List<Descriptor> items, boolean keepSettings, boolean keepCache, String what) {
		for (Descriptor item : items) {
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
				registry.remove(item.getTitle());
			}
			item.setFlag(Descriptor.MARKED, false);
		}
		endAngle = System.currentTimeMillis();
	}

	/** Gives each page the title the registry holds for it and takes its values from the info of the same index. */
	public void applyChanges(List<?> pages, List<?> infos) {
		for (int i = 0; i < pages.size(); i++) {
			Descriptor page = (Descriptor) pages.get(i);
			Object title = registry.get(page.getTitle());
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
}
