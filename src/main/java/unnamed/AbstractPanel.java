/*
 * Base Swing panel bound to one Accessor target that calls the subclass refresh when a change
 * notification concerns that target. setTarget resolves the incoming accessor and marks the panel
 * modified. The three notification handlers compare the event's accessor with the target by
 * identity, and skip refresh while the panel is active. A static registry, shared by all
 * subclasses, maps accessor classes to Registration values.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractPanel extends JPanel implements ActionListener {
   /**
    * Taken from the second entry of the string table built in the static initializer.
    */
   protected static final String keyPrefix;
   protected Accessor target;
   /**
    * Set to true by setTarget and forceRefresh; nothing in this class resets it.
    */
   protected boolean modified;
   /**
    * While true, refreshIfTarget, handleUpdate and handleChange do nothing; the setter is
    * synchronized but the getter is not.
    */
   private boolean active;
   protected EventBus host;
   /**
    * A second put for the same accessor class replaces the earlier Registration.
    */
   protected static Map<Class<? extends Accessor>, Registration> registry;
   private static int counter;
   private static final String[] strings;

   public EventBus getHost() {
      return this.host;
   }

   public synchronized void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * A null argument clears the target and still sets modified; a non-null one that resolves to
    * the current target returns early and leaves modified unchanged.
    */
   public void setTarget(@Nullable Accessor t) {
      if (t != null) {
         Accessor previous = this.target;
         t = this.resolveTarget(t);
         // Identity comparison, so an equal but distinct accessor still replaces the target.
         if (previous != null && previous == t) {
            return;
         }
      }

      this.target = t;
      this.modified = true;
   }

   /**
    * The Session is returned only when the accessor is a Target whose nested object is a connected
    * Session; in every other case the accessor comes back unchanged.
    */
   private Accessor resolveTarget(Accessor accessor) {
      Target nested = accessor instanceof Target ? ((Target)accessor).getNested() : null;
      if (nested instanceof Session) {
         Session s = (Session)nested;
         if (s.isConnected()) {
            // The share entry is cleared whenever the session is picked, even if setTarget then
            // returns early because it is already the target.
            s.put(ShareKey.LIST_ASSEMBLY, (Object)null);
            accessor = s;
         }
      }

      return accessor;
   }

   /**
    * Returns true whenever oldThing is the current target, even if setTarget then keeps that
    * target.
    */
   public boolean replaceTarget(Accessor oldThing, Accessor newThing) {
      if (this.target == oldThing) {
         this.setTarget(newThing);
         return true;
      } else {
         return false;
      }
   }

   protected void register(Class<? extends Accessor> key, Registration value) {
      registry.put(key, value);
   }

   public AbstractPanel(EventBus host) {
      int base = getBaseValue();
      this.modified = false;
      this.active = false;
      this.host = null;
      int next = base;
      this.host = host;
      if (Counter.getCount() == 0) {
         ++next;
         setCounter(next);
      }

   }

   public static JPanel createPlaceholderPanel() {
      JPanel result = new JPanel();
      result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
      result.setOpaque(true);
      int lastCounter = getBaseValue();
      result.setPreferredSize(new Dimension(300, 100));
      JPanel label = new JPanel(new GridBagLayout());
      label.setOpaque(true);
      result.add(label);
      label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      // Alignment 0 is SwingConstants.CENTER; the text comes from the first string-table entry.
      JLabel i = new JLabel(Messages.format(strings[0], new Object[0]), 0);
      i.setForeground(Color.red);
      label.add(i, UiHelper.gridConstraints(0, 0));
      if (lastCounter == 0) {
         int b = Counter.getCount() + 1;
         Counter.setCount(b);
      }

      return result;
   }

   public abstract void refresh();

   /**
    * No-op by default; subclasses override it to react to actions.
    */
   @Override
   public void actionPerformed(ActionEvent evt) {
   }

   public void refreshIfTarget(Accessor model) {
      if (!this.isActive() && model == this.target) {
         this.refresh();
      }

   }

   public void handleUpdate(ModelChangeEvent evt) {
      // Null or already consumed events are ignored.
      if (!this.isActive() && evt != null && !evt.isConsumed() && evt.getAccessor() == this.target) {
         this.refresh();
      }

   }

   public void handleChange(ItemsChangeEvent evt) {
      // An event without a payload is ignored.
      if (!this.isActive() && evt != null && evt.getPayload() != null && evt.getPayload().getAccessor() == this.target) {
         this.refresh();
      }

   }

   public void forceRefresh() {
      // Set before refresh so the refresh sees the panel as modified.
      this.modified = true;
      this.refresh();
   }

   public static void setCounter(int value) {
      counter = value;
   }

   public static int getCounter() {
      return counter;
   }

   public static int getBaseValue() {
      if (getCounter() == 0) {
         return 73;
      }

      return 0;
   }

   static {
      // decode the string table: length-prefixed chunks, each character xor-ed with a rotating key
      String[] ret = new String[2];
      int serviceHandle = 0;
      String encoded = "fGD\020m9%GZD\023f\"q\\@\015\006)#4DM\007\001`??\006XI\012\020e~";
      int encodedLength = "fGD\020m9%GZD\023f\"q\\@\015\006)#4DM\007\001`??\006XI\012\020e~".length();
      char chunkLength = '\u001c';
      int offset = -1;
      // The counter starts at zero, so getBaseValue returns 73 until something sets it.
      setCounter(0);

      while(true) {
         ++offset;
         char[] buffer = encoded.substring(offset, offset + chunkLength).toCharArray();
         int i = 0;

         do {
            char c = buffer[i];
            int tf;
            switch(i % 7) {
            case 0:
               tf = 80;
               break;
            case 1:
               tf = 80;
               break;
            case 2:
               tf = 28;
               break;
            case 3:
               tf = 13;
               break;
            case 4:
               tf = 113;
               break;
            case 5:
               tf = 40;
               break;
            default:
               tf = 41;
            }

            buffer[i] = (char)(c ^ tf ^ 120);
            ++i;
         } while(i < buffer.length);

         String nodes = new String(buffer);
         // The array has two slots, and each chunk fills the next one.
         ret[serviceHandle++] = nodes.intern();
         offset += chunkLength;
         if (offset >= encodedLength) {
            break;
         }

         // The character at this offset holds the next chunk's length; the ++offset at the top of
         // the loop skips it before the substring is taken.
         chunkLength = encoded.charAt(offset);
      }

      strings = ret;
      keyPrefix = strings[1];
      registry = new HashMap<>();
   }
}
