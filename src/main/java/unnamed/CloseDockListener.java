/*
 * Forwards a window-closing request to the owning SaveDialog's cancel() and ignores the
 * window-opened event.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseDockListener extends WindowAdapter {

  CloseDockListener(final SaveDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowOpened(WindowEvent e) {
  }

  @Override
  public void windowClosing(WindowEvent e) {
    owner.cancel();
  }

  final SaveDialog owner;
}
