package unnamed;

/** A value of something to import is not one the program can take (a position or scale that is not a number). */
public class ImportValueException extends ImportException {

  public ImportValueException(String message, Throwable cause) {
    super(message, cause);
  }
}
