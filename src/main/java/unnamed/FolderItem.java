package unnamed;

/**
 * A coordinate template of the program's list: one the program keeps itself (the scene's own
 * coordinates) or one read from a document (see {@link DocumentItem}). The program works in one of
 * them at a time (see Application.getCurrentFolder).
 */
public class FolderItem extends ListItem {

	public FolderItem(String name) {
		super(name);
	}
}
