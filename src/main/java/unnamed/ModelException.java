package unnamed;

/**
 * A model file could not be read: the file is missing, its format has no reader here, or the
 * reader failed on its content.
 */
public class ModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
