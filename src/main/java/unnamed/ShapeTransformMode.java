package unnamed;

/**
 * What the measure overlay is doing with the picked shape: nothing special, moving it or turning it.
 */
public enum ShapeTransformMode {
	DEFAULT,
	TRANSLATE,
	ROTATE;

	/** The shared state counter (see Counter). */
	public static int getMode() {
		// All four getters return the same Counter value; setCurrentId changes what each of them
		// returns.
		return Counter.getCount();
	}

	public static int currentFlag() {
		return Counter.getCount();
	}

	public static int currentId() {
		return Counter.getCount();
	}

	public static int nextId() {
		return Counter.getCount();
	}

	public static void setCurrentId(int id) {
		Counter.setCount(id);
	}
}
