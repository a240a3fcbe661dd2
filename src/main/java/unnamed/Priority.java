package unnamed;

/**
 * the priority of a popup menu: of the menus open at once, the one of the highest priority is shown.
 */
public enum Priority {
	LOW,
	MEDIUM,
	HIGH
}
