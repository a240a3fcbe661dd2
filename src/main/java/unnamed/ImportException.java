package unnamed;

/** Something to import could not be taken in. */
public class ImportException extends Exception {

  public ImportException(String message, Throwable cause) {
    super(message, cause);
  }
}
