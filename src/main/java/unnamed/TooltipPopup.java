/*
 * Shows a tooltip in a small borderless window that follows the mouse around an owner window. show
 * registers a toolkit-wide listener for mouse and mouse-motion events, and onAwtEvent then moves
 * and shows the popup while the pointer is inside the owner and hides it when the pointer exits
 * the owner's area. hide must be called to unregister that listener and hide the window, and
 * setTip repacks the window for new text.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class TooltipPopup {
   private JWindow popup;
   protected JToolTip tipLabel;
   private final AWTEventListener mouseListener;
   private static final String nullMessage;

   public TooltipPopup(Messages message, Window window) {
      // The final listener field is assigned before the null check so it is always set, even on
      // the throwing path.
      this.mouseListener = this::onAwtEvent;
      if (message == null) {
         throw new IllegalArgumentException(nullMessage);
      } else {
         this.popup = new JWindow(window);
         // A fully transparent background lets only the tooltip component show.
         this.popup.setBackground(new Color(1.0F, 1.0F, 1.0F, 0.0F));
         this.popup.setType(Window.Type.POPUP);
         // A non-focusable popup cannot take keyboard focus away from the owner.
         this.popup.setFocusableWindowState(false);
         this.tipLabel = new JToolTip();
         this.popup.getContentPane().add(this.tipLabel);
         this.setTip(message);
      }
   }

   public void show() {
      Window owner = this.popup.getOwner();
      // Mask 48 combines AWTEvent.MOUSE_EVENT_MASK and MOUSE_MOTION_EVENT_MASK, so onAwtEvent sees
      // every mouse and motion event in the application.
      owner.getToolkit().addAWTEventListener(this.mouseListener, 48L);
      Point p = owner.getMousePosition();
      // getMousePosition returns null when the pointer is not over the owner; the popup then stays
      // hidden until the listener sees the mouse enter.
      if (p != null) {
         SwingUtilities.convertPointToScreen(p, owner);
         this.popup.setLocation(p.x + 10, p.y + 10);
         this.popup.setVisible(true);
      }

   }

   public void hide() {
      this.popup.getOwner().getToolkit().removeAWTEventListener(this.mouseListener);
      this.popup.setVisible(false);
   }

   public void setTip(Messages message) {
      this.tipLabel.setTipText(message.toString());
      // Repacking resizes the window to fit the new text; a null message throws at toString.
      this.popup.pack();
   }

   private void onAwtEvent(AWTEvent e) {
      Window owner = this.popup.getOwner();
      MouseEvent me;
      Point p;
      switch(e.getID()) {
         // Event IDs 503, 504 and 506 are MOUSE_MOVED, MOUSE_ENTERED and MOUSE_DRAGGED; 505 below
         // is MOUSE_EXITED.
         case 503:
         case 504:
         case 506:
            me = (MouseEvent)e;
            if (owner.isAncestorOf(me.getComponent())) {
               p = me.getLocationOnScreen();
               this.popup.setLocation(p.x + 10, p.y + 10);
               this.popup.setVisible(true);
            }
            break;
         case 505:
            me = (MouseEvent)e;
            // Converts to owner coordinates because contains tests local bounds, so exits between
            // child components inside the owner keep the popup visible.
            p = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), owner);
            if (!owner.contains(p)) {
               this.popup.setVisible(false);
            }
      }

   }

   static {
      // Decodes the packed message; the first char is always decoded
      char[] chars = "\0012b\000sl~9zsIw$bu7bStbv0zjA~#\u007f:.'Bb#\u007f 6k".toCharArray();
      int i = 0;
      do {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 49;
            break;
         case 1:
            mask = 62;
            break;
         case 2:
            mask = 99;
            break;
         case 3:
            mask = 68;
            break;
         case 4:
            mask = 99;
            break;
         case 5:
            mask = 103;
            break;
         default:
            mask = 117;
         }

         // Each char is XORed with the fixed key 100 combined with a mask chosen by its position
         // modulo 7.
         chars[i] = (char)(chars[i] ^ (100 ^ mask));
         ++i;
      } while(i < chars.length);

      nullMessage = new String(chars).intern();
   }
}
