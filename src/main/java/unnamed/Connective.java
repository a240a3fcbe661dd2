package unnamed;

/**
 * How a group of criteria joins the one after it.
 */
public enum Connective {
	L_AND,
	L_OR
}
