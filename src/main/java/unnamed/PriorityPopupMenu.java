/*
 * Popup menu built from a MenuModel that tracks one current instance per Priority in a shared
 * static map. setVisible updates that map and then shows the registered menu with the highest
 * Priority. setSource puts primary entries in the menu and gathers secondary ones into a panel
 * behind a toggle button; the expanded state is static, so every instance shares it. The show
 * methods place the menu beside the mouse within the invoker, and showNear keeps repositioning it
 * while it stays visible.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PriorityPopupMenu extends JPopupMenu {
   
   private static final int MAX_DELAY = 100_000_000;
   private static final int OFFSET_X = 20;
   private static final int OFFSET_Y = 20;
   protected final int MAX_LABEL_LENGTH = 1000;
   final Font labelFont = new Font(FORMAT[4], Font.PLAIN, 10);
   protected int displayDelay = 4000;
   public MenuModel getSource() {
      return isVisible() ? source : null;
   }
   public void clearSource() {
      this.source = null;
   }
   private MenuModel source;
   protected final Priority priority;
   private int anchorX;
   private int anchorY;
   
   /**
    * Shared by all menus: maps each Priority to the menu most recently made visible with it.
    */
   static EnumMap<Priority, PriorityPopupMenu> instances;
   
   /**
    * Table of layout constraints, the font name, the truncation suffix and message keys, filled
    * once at class load.
    */
   private static final String[] FORMAT;
   static {
      // Decodes the packed string table: each segment is preceded by its length
      String[] decoded = new String[10];
      int count = 0;
      String data = ";@\003N3i\035\011s4gc{sR1gevxsP1gd{g$\0311gd~d?\030\014;z5m`$s\006t+nJ\006$t&nxo";
      int dataLength = data.length();
      int segmentLength = 2;
      int pos = -1;
      int seed = 25;
      boolean secondPass = false;
      while(true) {
         pos++;
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch(j % 7) {
            case 0: mask = 121; break;
            case 1: mask = 4; break;
            case 2: mask = 94; break;
            case 3: mask = 27; break;
            case 4: mask = 14; break;
            case 5: mask = 17; break;
            default: mask = 74; break;
            }
            chars[j] = (char) (chars[j] ^ (seed ^ mask));
            j++;
         } while(j < chars.length);
         decoded[count++] = new String(chars).intern();
         // After each segment the next char gives the following segment's length, and pos skips
         // that char on the next pass. Once the first literal is used up, decoding restarts once
         // on a second literal with its own first length and seed.
         if((pos += segmentLength) < dataLength) {
            segmentLength = data.charAt(pos);
            continue;
         }
         if(secondPass) {
            break;
         }
         secondPass = true;
         data = "\025o({\u007fgoL-{yjdoL-{xg{8\005-{xbx#\004\002'\\\011/i4i+x*\017r\014'f)q|8o\032h7rV\011/i4i+y \016d";
         dataLength = data.length();
         segmentLength = 29;
         pos = -1;
         seed = 5;
      }
      FORMAT = decoded;
      instances = new EnumMap<>(Priority.class);
   }
   
   public PriorityPopupMenu(MenuModel node, Priority p) {
      super();
      setSource(node, 0);
      priority = p;
   }
   public PriorityPopupMenu(MenuModel node) {
      this(node, Priority.MEDIUM);
   }
   protected void showTop() {
      super.setVisible(true);
   }
   @Override
   public void setVisible(boolean flag) {
      boolean c = TextControlSpec.primaryFlag();
      if(flag) {
         instances.put(priority, this); // Replace any existing
      }
      if(!flag || c) {
         // Two-argument remove succeeds only if this menu is still the one registered for its
         // priority, so only then is it hidden here.
         if(instances.remove(priority, this)) {
            super.setVisible(false);
         }
      }
      // Then shows whichever registered menu has the highest Priority in enum order; with an empty
      // map nothing is shown.
      instances.keySet().stream()
         .sorted(Comparator.reverseOrder())
         .findFirst()
         .map(instances::get)
         .ifPresent(PriorityPopupMenu::showTop);
   }
   
   
   public void setSource(MenuModel group, int mode) {
      boolean c = TextControlSpec.primaryFlag();
      // Returns early when hasSameSource reports a match, so repeated calls do not rebuild the
      // layout.
      if(group.hasSameSource(source)) return;
      source = group;
      
      LayoutBuilder b = new LayoutBuilder()
            .layoutConstraints(FORMAT[2]).columnConstraints(FORMAT[3]).rowConstraints(FORMAT[0]);
      
      setLayout(b.build());
      
      b = new LayoutBuilder()
            .layoutConstraints(FORMAT[5]).columnConstraints(FORMAT[8]).rowConstraints(FORMAT[6]);
      
      final JPanel more = new JPanel(b.build());
      
      List<PopupMenuEntry> entries = group.getEntries();
      this.removeAll();
      setDefaultLightWeightPopupEnabled(false);
      int expandable = 0;
      // Primary entries go straight into the menu and secondary ones into the more panel;
      // expandable counts whatever was placed in that panel.
      for(PopupMenuEntry e : entries) {
         if(!e.isSecondary()) {
            // Add visible entry
            add(e.createComponent(this));
            if(c) {
               ++expandable;
               more.add(e.createComponent(this));
            }
            continue;
         }
         ++expandable;
         more.add(e.createComponent(this));
      }
      // The toggle button appears only when the more panel holds something, and the panel is
      // attached at once if the shared expanded state is already on.
      if(expandable > 0){
         
         JButton cb = new JButton(getToggleLabel());
         
         add(cb);
         cb.addActionListener((ActionEvent e) -> {
            toggleExpanded(more, this);
            cb.setText(getToggleLabel());
         });
         if(expanded) {
            add(more);
         }
      }
      this.setFont(labelFont);
      updateUI();
   }
   public String getToggleLabel() {
      return expanded ?
         Messages.format(FORMAT[7], new Object[0]) :
         Messages.format(FORMAT[9], new Object[0]);
   }
   
   /**
    * Static, so expanding one menu makes every menu built afterward start expanded.
    */
   private static boolean expanded;
   
   private static void toggleExpanded(JPanel more, PriorityPopupMenu menu) {
      boolean c = TextControlSpec.secondaryFlag();
      expanded = !expanded;
      if(expanded) {
         menu.add(more);
         if(!c) menu.remove(more);
      }
      else {
         menu.remove(more);
      }
      menu.invalidate();
      menu.repaint(10);
      menu.pack();
   }
   /**
    * Routes every show call through showRelative, so direct JPopupMenu.show calls also get the
    * offset and the edge flipping.
    */
   @Override
   public void show(Component invoker, int x, int mode) {
      showRelative(invoker, x, mode, true);
   }
   
   /**
    * Show at mouse position plus some offset
    * @param invoker
    */
   public void showAt(Component invoker) {
      // getMousePosition returns null when the pointer is outside the invoker, and the invoker's
      // origin is used then.
      Point mouse = invoker.getMousePosition();
      Point p = mouse != null ? mouse : new Point();
      SwingUtilities.invokeLater(() -> {
         showRelative(invoker, p.x, p.y, true);
      });
   }
   public void showNear(Component invoker) {
      Scheduler
         .schedule(createRefreshTask(invoker), MAX_DELAY, 1000);
      Point p = invoker.getMousePosition();
      if (p == null) p = new Point();
      showRelative(invoker, p.x, p.y, true);
   }
   private Runnable createRefreshTask(Component invoker) {
      return () -> {
         // Once the menu is hidden, the task neither moves it nor reschedules, which ends the
         // chain.
         if(isVisible()) {
            Point p = invoker.getMousePosition();
            if(p != null)
            SwingUtilities.invokeLater(() -> {
               // With mode false, showRelative moves the menu with setLocation instead of calling
               // show again.
               showRelative(invoker, p.x, p.y, false);
            });
            Scheduler
               .schedule(createRefreshTask(invoker), MAX_DELAY, 1000);
         }
      };
   }
   private void showRelative(Component invoker, int x, int y, boolean mode) {
      boolean c = TextControlSpec.primaryFlag();
      
      int offsetX = 20;
      int offsetY = 20;
      if(invoker == null) {
         invoker = EventBus.getInstance().getMainComponent();
      }
      Point p = invoker.getLocationOnScreen();
      Dimension d = invoker.getSize();
      anchorX = p.x + x;
      anchorY = p.y + y;
      Dimension menu = getSize();
      // Example: invoker 400 wide, menu 150 wide. At x 100, 100+20+150 = 270 < 400, so x becomes
      // 120. At x 300, 470 ≥ 400, so x becomes 300-150-20 = 130 and the menu sits left of the
      // pointer. The y coordinate follows the same rule with the heights.
      if((x + OFFSET_X + menu.width) < d.width) {
         x += OFFSET_X;
         if(c) x -= menu.width + OFFSET_X;		
      }
      else {
         x -= menu.width + OFFSET_X;
      }
      if((y + OFFSET_Y + menu.height) < d.height) {
         y += OFFSET_Y;
         if(c)
         y -= menu.height + OFFSET_Y;
      }
      else {
         y -= menu.height + OFFSET_Y;
      }
      
      if(mode) {
         super.show(invoker, x, y);
         if(!c) return;
      }
      setLocation(x, y);
   }
   /**
    * Returns the offset that centres the text in bounds. Text at least as wide as the bounds is
    * cut to MAX_LABEL_LENGTH chars plus the suffix, and its width is measured again.
    */
   private Point centerText(Graphics g, String text, Rectangle bounds) {
      FontMetrics f = g.getFontMetrics();
      int w = f.charsWidth(text.toCharArray(), 0, text.length());
      int h = f.charsWidth(text.toCharArray(), 0, text.length());
      String sub;
      if(w >= bounds.getWidth()){
         sub = text.substring(0, MAX_LABEL_LENGTH);
         sub += FORMAT[1];
         w = f.charsWidth(sub.toCharArray(), 0, sub.length());
      }
      int x = (int) ((bounds.getWidth() - w) / 2);
      int y = (int) ((bounds.getHeight() - h) / 2);
      return new Point(x, y);	
   }
   
   /**
    * Hidden menus count as outside every point. The hit area is the menu's screen bounds stretched
    * to include the anchor, then grown by 20 on each side, so the gap between the pointer and the
    * menu counts as inside.
    */
   public boolean isOutside(float realX, float realY) {
      if(!isVisible() || !isShowing()) {
         return true;
      }
   
      Rectangle bounds = getBounds();
      Point p = getLocationOnScreen();
      bounds.setLocation(p.x, p.y);
      bounds.add(anchorX, anchorY);
      bounds.grow(OFFSET_X, OFFSET_Y);
      return !bounds.contains(realX, realY);
   }

   
   public JComponent createItem(String label, Runnable task) {
      return new RunnableMenuItem(this, label, task, this);
   }
}
