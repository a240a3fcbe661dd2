package unnamed;

/**
 * The kinds of the entries of a definition tree: an assembly, the import of meta data, a column of a sub-list.
 */
public enum DefinitionEntryKind {
	ASSEMBLY,
	ADD_META_IMPORT,
	SUBLIST_COLUMN
}
