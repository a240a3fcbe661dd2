/*
 * Turns a window-closing request into a call to the owning ViewerDialog's close(); window-opened
 * events are ignored.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHideListener extends WindowAdapter {

  CloseHideListener(final ViewerDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowOpened(WindowEvent e) {
  }

  @Override
  public void windowClosing(WindowEvent e) {
    owner.close();
  }

  final ViewerDialog owner;
}
