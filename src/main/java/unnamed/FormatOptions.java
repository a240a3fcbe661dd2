package unnamed;

/**
 * How settings are written out as text: the separator between entries, and the tree walker
 * and accessor whose events and actions are added to them. For binary records (of sessions and
 * components): the writer they go to, the output and label they are written for, whether they are
 * enabled, and the folder and name mapping of side files (none: all is written inline).
 */
public class FormatOptions {
	private String separator = "\n";
	private TreeWalker walker;
	private Accessor accessor;
	private DataWriter output;
	private String name;
	private String label;
	private boolean enabled = true;
	private java.nio.file.Path path;
	private java.util.Map<?, ?> mapping;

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

	public FormatOptions writer(DataWriter output) {
		this.output = output;
		return this;
	}

	/** The writer of binary records. */
	public DataWriter getOutput() {
		return output;
	}

	public FormatOptions name(String name) {
		this.name = name;
		return this;
	}

	public FormatOptions label(String label) {
		this.label = label;
		return this;
	}

	public FormatOptions enabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public FormatOptions path(java.nio.file.Path path) {
		this.path = path;
		return this;
	}

	public FormatOptions mapping(java.util.Map<?, ?> mapping) {
		this.mapping = mapping;
		return this;
	}
}
