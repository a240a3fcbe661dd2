package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object whose values are kept by key (a text) in a map; it may be read-only. A cell's value is the
 * value kept under the cell's name.
 */
public abstract class MapAccessor implements Accessor {

	/**
	 * Insertion order is kept. Every read and write of the map holds this object's lock.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	private boolean readOnly;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** the value kept under the key; null where there is none */
	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	/** keeps the value under the key (a null value removes it); false where the object is read-only */
	public boolean setValue(String key, Object value, boolean notify) {
		// The read-only flag is read outside the lock. A null key is refused without touching the
		// map.
		if (readOnly || key == null) {
			return false;
		}
		synchronized (this) {
			// A null value removes the key, so getValue reads null both for a missing key and for
			// a removed one.
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}
		return true;
	}

	@Override
	public Object get(Cell c) {
		// A null cell reads as null rather than throwing.
		return c == null ? null : getValue(c.getName());
	}

	@Override
	public boolean set(Cell c, Object value, boolean notify) {
		// A null cell is refused (false) before setValue is reached.
		return c != null && setValue(c.getName(), value, notify);
	}

	// ---- what a source of the catalog browser tells about itself (see ContentSource, SceneGroup); the
	// ---- second name of each pair calls the first

	/** The popup menu of the object: its name as the title. */
	public Collection<MenuItem> createMenuItems(Object context) {
		List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new BoldMenuItem(new Messages(getName())));
		return items;
	}

	public Collection<MenuItem> createWidgets(Object context) {
		return createMenuItems(context);
	}

	/** The cells the object is shown with. */
	public Stream<Cell> getPropertyKeys() {
		return cells();
	}

	public Stream<Cell> columns() {
		return getPropertyKeys();
	}

	/** Whether the cell may be changed: read-only objects keep theirs. */
	public Access getAccess(Cell cell, Object host) {
		// Read-only wins over anything getStatus would report for the cell.
		return isReadOnly() ? Access.READ_ONLY : getStatus(cell, host);
	}

	/** The label the object is shown by: its name. */
	public String getLabel() {
		return getName();
	}

	/** The kind of the object, as text ("" where it tells none). */
	public String getKind() {
		return "";
	}

	public String getIconName() {
		return getKind();
	}

	/** The value kept under the property. */
	public Object lookupValue(String property, String... args) {
		return getValue(property);
	}

	public Object invoke(String operation, String... args) {
		return lookupValue(operation, args);
	}

	/** A line more about the object; null where it has none. */
	public String getDetail() {
		return null;
	}

	/** The size of what the object stands for (bytes, items); 0 where it tells none. */
	public long getSize() {
		return 0L;
	}

	/** Whether the option of the key is set to the value; an object of no options has none set. */
	protected boolean checkOption(String option, boolean value) {
		return false;
	}

	protected boolean applyKey(String key, boolean value) {
		return checkOption(key, value);
	}

	/** Whether the object changed since it was read. */
	public boolean isModified() {
		return false;
	}

	/** Who the object belongs to; null where nobody is named. */
	public String getOwner() {
		return null;
	}

	public String getOwnerName() {
		return getOwner();
	}

	/** Whether the object may be named so: not an empty name (trimmed unless alreadyTrimmed). */
	public boolean isValidName(String name, boolean alreadyTrimmed) {
		// Null is never valid. With alreadyTrimmed true, a blank name such as "  " counts as
		// valid, since only emptiness is checked.
		return name != null && !(alreadyTrimmed ? name : name.trim()).isEmpty();
	}

	public boolean acceptsName(String name, boolean alreadyTrimmed) {
		return isValidName(name, alreadyTrimmed);
	}

	public boolean isHidden() {
		return false;
	}

	/** Whether the object is locked against changes: a read-only one is. */
	public boolean isLocked() {
		return isReadOnly();
	}

	/** Whether the object passes a filter that wants it shown (target) and lets disabled ones pass. */
	public boolean matchesFilter(boolean target, boolean allowDisabled) {
		// A false target always fails. A hidden object passes only when allowDisabled is true.
		return target && (allowDisabled || !isHidden());
	}

	public boolean checkState(boolean target, boolean allowDisabled) {
		return matchesFilter(target, allowDisabled);
	}

	/** Where the object comes from (a path); null where it comes from nowhere. */
	public String getSource() {
		return null;
	}

	public String getSourcePath() {
		return getSource();
	}

	/** What reads the object again; null where nothing does. */
	protected DesktopOpener getDataSource() {
		return null;
	}

	protected DesktopOpener getLauncher() {
		return getDataSource();
	}

	/** Whether the object changed after the date (or at it, inclusive). */
	protected boolean isModifiedSince(Date after, boolean inclusive) {
		return false;
	}

	protected boolean applyDate(Date after, boolean inclusive) {
		return isModifiedSince(after, inclusive);
	}

	/** The attribute of the key: the value kept under it. */
	public Object getAttribute(String key) {
		return getValue(key);
	}

	/** The attributes of the object; null where it keeps them in its values only. */
	protected Settings getAttributes() {
		return null;
	}

	protected Settings getSettings() {
		return getAttributes();
	}

	/** Keeps the attribute (force: even on a read-only object). */
	public void putAttribute(String key, Object value, boolean force) {
		// With force, both the read-only flag and the null-key check of setValue are bypassed. A
		// null value is then stored as an entry rather than removing the key.
		if (force) {
			synchronized (this) {
				values.put(key, value);
			}
		} else {
			// Without force, this is refused silently on a read-only object, and a null value
			// removes the key.
			setValue(key, value, false);
		}
	}

	public void setAttribute(String key, Object value, boolean force) {
		putAttribute(key, value, force);
	}

	public void removeAttribute(String key, boolean force) {
		// With force, the key is removed even from a read-only object.
		if (force) {
			synchronized (this) {
				values.remove(key);
			}
		} else {
			setValue(key, null, false);
		}
	}

	/** Sets the object up; with readOnly it takes no changes from then on. */
	public void configure(boolean readOnly, boolean notify) {
		setReadOnly(readOnly);
	}

	public void applyState(boolean readOnly, boolean notify) {
		configure(readOnly, notify);
	}
}
