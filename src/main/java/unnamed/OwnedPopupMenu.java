/*
 * Popup menu tied to a TaskPool that clears the pool's active popup once hidden.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnedPopupMenu
  extends JPopupMenu
{
  final TaskPool owner;
  
  OwnedPopupMenu(TaskPool pool) {
    this.owner = pool;
  }

  
  @Override
  public void setVisible(boolean isVisible) {
    super.setVisible(isVisible);

    
    // The identity check leaves a newer popup already assigned to the pool untouched.
    if (!isVisible && this.owner.activePopup == this) {
      this.owner.activePopup = null;
    }
  }
}
