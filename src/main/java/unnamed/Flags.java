package unnamed;

/**
 * Static flag holder. One static int is read under all the names below; 0 unless set. The
 * debugging names read it as a boolean.
 */
public class Flags {

  private static int value;

  public static int current() {
    return value;
  }

  public static int alternate() {
    return current();
  }

  public static int level() {
    return current();
  }

  public static boolean isDebugging() {
    return current() != 0;
  }

  public static boolean debugFlag() {
    return isDebugging();
  }

  public static void set(int flag) {
    value = flag;
  }
}
