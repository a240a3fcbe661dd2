package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * A panel that shows the scene from a point of view. Every panel made is known, so the one on
 * screen can be found.
 */
public class PovPanel extends AudioDevice {
	/**
	 * Every panel adds itself here when made. The copy-on-write list lets findVisible walk it
	 * while panels are being added.
	 */
	private static final List<PovPanel> panels = new CopyOnWriteArrayList<>();
	private Item locator;

	public PovPanel() {
		panels.add(this);
	}

	/** The item the view is placed at; null for none. The panel is drawn again. */
	public void setLocator(Item item) {
		this.locator = item;
		repaint();
	}

	private Item item;
	private final java.util.Deque<Item> back = new java.util.ArrayDeque<Item>();
	private final java.util.Deque<Item> forward = new java.util.ArrayDeque<Item>();
	private final List<ContextListener> listeners = new CopyOnWriteArrayList<>();
	private ImageTileLayer state = ImageTileLayer.DEFAULT;
	private boolean interactive = true;
	private boolean locked = false;
	private boolean dirty = false;
	private boolean readOnly = false;
	private volatile boolean animating = false;
	private String displayName = "";

	/** The item shown; null for none. */
	public Item getItem() {
		return item;
	}

	/**
	 * Shows the item: the one shown before goes into the history (the forward steps are dropped);
	 * the listeners are told of the history's change and that the view is done.
	 */
	public void setItem(Item next) {
		// The same item (by identity) again adds no history and fires no events.
		if (next == item) {
			return;
		}
		// Only a move from one item to another is recorded. Setting or clearing null leaves back
		// and forward untouched. A new item drops the forward steps.
		if (item != null && next != null) {
			back.push(item);
			forward.clear();
		}
		item = next;
		setLocator(next);
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		fire(EventType.EVT_TYPE_FINISHED);
	}

	/** Goes back to the item shown before; false when there is none. */
	public boolean stepBack() {
		// Locked blocks only stepping through history; setItem does not check it.
		if (back.isEmpty() || locked) {
			return false;
		}
		// With no current item, nothing is pushed forward; the popped item simply becomes current.
		if (item != null) {
			forward.push(item);
		}
		item = back.pop();
		setLocator(item);
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		return true;
	}

	/** Goes forward to the item left with {@link #stepBack()}; false when there is none. */
	public boolean stepForward() {
		if (forward.isEmpty() || locked) {
			return false;
		}
		if (item != null) {
			back.push(item);
		}
		item = forward.pop();
		setLocator(item);
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		return true;
	}

	/** The names of the items to go back to, the nearest first. */
	public String[] getBackEntries() {
		return names(back);
	}

	/** The names of the items to go forward to, the nearest first. */
	public String[] getForwardEntries() {
		return names(forward);
	}

	/**
	 * The stacks are filled with push, so iteration starts at the most recently pushed item: the
	 * nearest first.
	 */
	private static String[] names(java.util.Deque<Item> items) {
		String[] names = new String[items.size()];
		int i = 0;
		for (Item each : items) {
			names[i++] = each.getName();
		}
		return names;
	}

	public void attach(ContextListener listener) {
		// A listener attached twice is kept once, so it hears each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void detach(ContextListener listener) {
		listeners.remove(listener);
	}

	private void fire(EventType type) {
		// The event carries the item that is current when it fires.
		EventContext context = new EventContext(this, type, item, null);
		for (ContextListener listener : listeners) {
			listener.handle(context);
		}
	}

	/** The layer of the item's image shown. */
	public ImageTileLayer getState() {
		return state;
	}

	public void setState(ImageTileLayer state) {
		this.state = state;
		// A layer change marks the view dirty until flush or setDirty(false).
		dirty = true;
		repaint();
		fire(EventType.EVT_TYPE_IMAGE_OK);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** The view's title: its name. */
	public String getTitle() {
		return getDisplayName();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** Whether the view is moving (its image is being made). */
	public boolean isAnimating() {
		return animating;
	}

	/** Whether the user can move the view. */
	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		fire(EventType.EVT_TYPE_FINISHED);
	}

	/** Whether the view is busy (read only or moving): its modes cannot change then. */
	public boolean isAvailable() {
		return readOnly || animating;
	}

	/** A locked view keeps its item: it does not step back or forward. */
	public void setLocked(boolean locked) {
		this.locked = locked;
		fire(EventType.EVT_TYPE_FINISHED);
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Draws the item again. */
	public void refresh() {
		repaint();
		fire(EventType.EVT_TYPE_IMAGE_OK);
	}

	/** Writes what changed: the view is clean afterwards. */
	public void flush() {
		dirty = false;
	}

	/**
	 * Takes the view's state from the element: its layer ("state" attribute), whether it is
	 * interactive and locked, its name, and its item (the "item" attribute: a file path) .
	 */
	public void loadFromXml(org.w3c.dom.Element source, TaskWorker io) {
		// Missing attributes keep the current values. An unknown state name makes valueOf throw
		// before the later attributes are read.
		if (source.hasAttribute("state")) {
			state = ImageTileLayer.valueOf(source.getAttribute("state"));
		}
		if (source.hasAttribute("interactive")) {
			interactive = Boolean.parseBoolean(source.getAttribute("interactive"));
		}
		if (source.hasAttribute("locked")) {
			locked = Boolean.parseBoolean(source.getAttribute("locked"));
		}
		if (source.hasAttribute("name")) {
			displayName = source.getAttribute("name");
		}
		if (source.hasAttribute("item")) {
			// This goes through setItem, so the listeners are told and the previous item enters
			// the back history. dirty is set only after that.
			setItem(new Item(java.nio.file.Paths.get(source.getAttribute("item"))));
			dirty = true;
		}
	}

	@Override
	protected void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		if (item != null) {
			g.drawString(item.getName() + " (" + state + ")", 8, 16);
		}
	}

	/** The first panel that is showing on screen, or null. */
	public static PovPanel findVisible() {
		// The first showing panel in the order the panels were made.
		for (PovPanel panel : panels) {
			if (panel.isShowing()) {
				return panel;
			}
		}
		return null;
	}
	/** Same as getState: the settings the view shows its item with (its colour mode...). */
	public ImageTileLayer getViewSettings() {
		return getState();
	}
}
