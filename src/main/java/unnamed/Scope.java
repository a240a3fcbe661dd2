package unnamed;

/** Where an object placed in the scene is known: in its own site only, or in every site. */
public enum Scope {
	LOCAL,
	GLOBAL
}
