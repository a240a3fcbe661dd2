/*
 * A Dumpable whose writeTo writes nothing to the given writer.
 */
package unnamed;

import java.io.PrintWriter;

class NoOpWriter implements Dumpable {

  @Override
  public void writeTo(PrintWriter out) {
    // no-op
  }

}
