package unnamed;

/** The kinds of the nodes of the tree of a session's entries (see EntryTreeNode). */
public enum NodeType {
	ROOT,
	GROUP,
	ENTRY;

	/** The names of the kinds, in their order. */
	public static String[] names() {
		// values() returns a fresh array, and names() builds a new array each call: {"ROOT",
		// "GROUP", "ENTRY"}.
		NodeType[] types = values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].name();
		}
		return names;
	}
}
