/*
 * Draws a checkable menu entry from a conditional entry, copying its text, check state and icon. A
 * single left press asks the entry's callback to flip the condition and then reads the state back.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

final class ToggleMenuItem extends JMenuItem
{
     final ConditionalMenuEntry item;

     ToggleMenuItem(ConditionalMenuEntry item)
     {
          this.item = item;
          
          this.syncWithItem();
     }

     @Override
     protected void processMouseEvent(MouseEvent e)
     {
          String popupName = PopupMenuBuilder.getContext();

          if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1)
          {
               // The new value is the opposite of the entry's current condition, not of this
               // item's check mark.
               boolean newChecked = !item.isConditionMet();

               if(item.onSelected != null)
                    item.onSelected.accept(newChecked);

               syncWithItem();
               
               // Inside a popup context the press stops here and never reaches the listeners.
               if (popupName != null)
                    return;
          }
          // Release events are always dropped, so the item's own release handling never runs.
          if(e.getID() != MouseEvent.MOUSE_RELEASED)
               super.processMouseEvent(e);
     }

     private void syncWithItem()
     {
          this.setText(item.getText());
          this.setSelected(item.isConditionMet());
          this.setIcon(ConditionalMenuEntry.getIcon(item.isConditionMet()));
     }
}
