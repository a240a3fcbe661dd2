/*
 * Exits the JVM with status 0 once the window has closed; the stored MainWindow reference is not
 * read here.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {

  ExitOnCloseListener(final MainWindow owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosed(WindowEvent e) {
    System.exit(0);
  }

  final MainWindow owner;
}
