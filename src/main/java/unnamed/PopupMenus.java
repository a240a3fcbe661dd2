/*
 * Shows the given popup menu in response to mouse events on a component, through a
 * PopupMouseListener.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenus {
	public static void attachPopupMenu(Component component, JPopupMenu popup) {
		component.addMouseListener(new PopupMouseListener(popup));
	}
}
