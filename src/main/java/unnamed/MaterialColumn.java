package unnamed;

/** The columns of the materials table (MaterialsDialog), in their order. */
public enum MaterialColumn {
	/**
	 * The declaration order is the column order. getIndex is the ordinal, so reordering constants
	 * changes the indexes used for hiding columns and for the saved width keys.
	 */
	activeColumn("Used", Boolean.class),
	idColumn("Id", Integer.class),
	nameColumn("Name", String.class),
	XColumn("X", Double.class),
	YColumn("Y", Double.class),
	ZColumn("Z", Double.class),
	commentColumn("Comment", String.class),
	editModeColumn("Editable", Boolean.class);

	private static int[] flags;

	private final String title;

	private final Class<?> type;

	MaterialColumn(String title, Class<?> type) {
		this.title = title;
		this.type = type;
	}

	public int getIndex() {
		return ordinal();
	}

	public String getTitle() {
		return Messages2.get(title);
	}

	public Class<?> getType() {
		return type;
	}

	/** The value of the column for the material. */
	public Object valueOf(MaterialEntry entry) {
		switch (this) {
		case activeColumn:
			return entry.isActive();
		case idColumn:
			return entry.getId();
		case nameColumn:
			return entry.getName();
		case XColumn:
			return entry.getOffset().x;
		case YColumn:
			return entry.getOffset().y;
		case ZColumn:
			return entry.getOffset().z;
		case commentColumn:
			return entry.getComment();
		// Only editModeColumn reaches the default case.
		default:
			return entry.isEditable();
		}
	}

	/** Sets the column's value of the material. */
	public void setValue(MaterialEntry entry, Object value) {
		switch (this) {
		case activeColumn:
			// Anything but Boolean.TRUE, null included, clears the flag.
			entry.setActive(Boolean.TRUE.equals(value));
			break;
		case nameColumn:
			// A null value becomes the text "null".
			entry.setName(String.valueOf(value));
			break;
		case XColumn:
			// The value must be a Number. A null or any other type throws.
			entry.getOffset().x = ((Number) value).doubleValue();
			break;
		case YColumn:
			entry.getOffset().y = ((Number) value).doubleValue();
			break;
		case ZColumn:
			entry.getOffset().z = ((Number) value).doubleValue();
			break;
		case commentColumn:
			entry.setComment(String.valueOf(value));
			break;
		// idColumn and editModeColumn are never written from the table.
		default:
			break;
		}
	}

	/** Whether the column can be edited at all (the number and the editable flag are the table's own). */
	public boolean isEditable() {
		return this != idColumn && this != editModeColumn;
	}

	public static boolean isGuarded() {
		return flags == null;
	}

	public static boolean isUnguarded() {
		return flags != null;
	}
}
