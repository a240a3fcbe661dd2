package unnamed;

/** How the tree of a source is built: its groups only, or with its sites. */
public enum StructureType {
	/**
	 * The tree holds only the source's groups; SITE_STRUCTURE adds its sites.
	 */
	GROUP_STRUCTURE,
	SITE_STRUCTURE
}
