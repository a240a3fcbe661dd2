/*
 * Holds an ImportDialog like CloseShowListener but, unlike it, never calls cancel(), because its
 * windowClosing body is empty.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener that ignores window-closing events.
 */
class NoOpCloseListener extends WindowAdapter {

  NoOpCloseListener(final ImportDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(final WindowEvent e) {
  }

  final ImportDialog owner;
}
