/*
 * Builds Swing menu items from MenuItem descriptions; the class has only static members and a
 * private constructor that blocks instances.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

class MenuItemFactory {
    public static final Runnable NOOP = () -> {
    };

    private MenuItemFactory() {
        super();
    }


    public static JMenuItem createMenuItem(MenuItem menuItem) {
        String savedContext = PopupMenuBuilder.getContext();

        JMenuItem result = new JMenuItem(menuItem.getText());
        Dimension itemSize = result.getPreferredSize();
        int prefHeight = menuItem.getDefaultHeight();
        itemSize.height = prefHeight;
        // The height is forced to the item's default height and the width grows by that same
        // amount, e.g. a preferred 80x20 item with default height 24 becomes 104x24.
        itemSize.width = itemSize.width + prefHeight;

        result.setPreferredSize(itemSize);
        // The Swing enabled state follows isVisible, and the bold font follows isEnabled.
        result.setEnabled(menuItem.isVisible());
        result.setIcon(menuItem.getIcon());
        if (menuItem.isEnabled()) {
            result.setFont(result.getFont().deriveFont(Font.BOLD));
        }

        if (Counter.getCount() != 0)
            PopupMenuBuilder.setContext("");
        return result;
    }
}
