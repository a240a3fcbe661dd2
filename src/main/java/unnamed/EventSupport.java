package unnamed;

/**
 * What the measure overlay is doing with the picked shape: nothing special, moving it or turning it.
 */
public enum EventSupport {
	DEFAULT,
	TRANSLATE,
	ROTATE
}
