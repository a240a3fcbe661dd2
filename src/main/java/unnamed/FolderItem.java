package unnamed;

/**
 * A coordinate template of the program's list: one the program keeps itself (the scene's own
 * coordinates) or one read from a document (see {@link DocumentItem}). The program works in one of
 * them at a time (see Application.getCurrentFolder).
 */
public class FolderItem extends ListItem {

	/**
	 * A template made by name alone is of the PROGRAM kind with an empty description.
	 */
	private CoordinateTemplateKind kind = CoordinateTemplateKind.PROGRAM;
	private String description = "";

	public FolderItem(String name) {
		super(name);
	}

	/**
	 * A template of the kind named so, with the parameters of the base template (if any) and then the
	 * given ones (if any), and its description.
	 */
	public FolderItem(FolderItem base, java.util.Map<String, Object> values, CoordinateTemplateKind kind, String name, String description) {
		super(name);
		if (base != null) {
			// The base's values go in first and the given ones after, so on a shared key the given
			// value wins.
			getValues().putAll(base.getValues());
		}
		if (values != null) {
			getValues().putAll(values);
		}
		this.kind = kind;
		// A null description is stored as "", so getDescription never returns null.
		this.description = description == null ? "" : description;
	}

	public CoordinateTemplateKind getKind() {
		return kind;
	}

	public String getDescription() {
		return description;
	}
}
