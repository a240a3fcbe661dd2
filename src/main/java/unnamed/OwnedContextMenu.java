/*
 * Popup menu tied to a MenuHost that, once hidden, releases the host's menu reference and
 * refreshes its view.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnedContextMenu
  extends JPopupMenu
{
  final MenuHost owner;
  
  OwnedContextMenu(MenuHost host) {
    this.owner = host;
  }

  
  @Override
  public void setVisible(boolean isVisible) {
    super.setVisible(isVisible);
    
    // The identity check leaves a newer menu already assigned to the host untouched.
    if (!isVisible && this == this.owner.contextMenu) {
      this.owner.contextMenu = null;
      MenuHost.getView(this.owner).refresh();
    } 
  }
}
