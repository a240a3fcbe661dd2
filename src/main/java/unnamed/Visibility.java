package unnamed;

/**
 * Whether an option is shown (in the forms, or in what is exported and listed) or left out.
 */
public enum Visibility {
	HIDE,
	SHOW
}
