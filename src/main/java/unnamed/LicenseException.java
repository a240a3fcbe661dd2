package unnamed;

/**
 * Thrown where a function is not available under the program's licence.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseException() {
        super("This function is not available under the licence.");
    }
}
