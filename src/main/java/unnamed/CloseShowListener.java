/*
 * Forwards a window-closing request to the owning ImportDialog's cancel(); no other window event
 * is handled.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseShowListener extends WindowAdapter {

  CloseShowListener(final ImportDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(final WindowEvent e) {
    owner.cancel();
  }

  final ImportDialog owner;
}
