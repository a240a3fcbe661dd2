package unnamed;

/**
 * How settings are written out as text: the separator between entries, and the tree walker
 * and accessor whose events and actions are added to them.
 */
public class FormatOptions {
	private String separator = "\n";
	private TreeWalker walker;
	private Accessor accessor;

	public FormatOptions withSeparator(String separator) {
		this.separator = separator == null ? "" : separator;
		return this;
	}

	public FormatOptions withTree(TreeWalker walker, Accessor accessor) {
		this.walker = walker;
		this.accessor = accessor;
		return this;
	}

	public String separator() {
		return separator;
	}

	public TreeWalker walker() {
		return walker;
	}

	public Accessor accessor() {
		return accessor;
	}
}
