/*
 * Menu entry that runs a Runnable when an action event arrives, and falls back to the shared no-op
 * when no action is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

abstract class RunnableMenuAction extends AbstractMenuItem implements ActionListener {

	protected Runnable action = MenuItemFactory.NOOP;

	RunnableMenuAction(Messages t, boolean b, Icon icon, Runnable a) {
		super();

		setTitle(t);
		bold = b;
		super.icon = icon;
		action = a;
	}

	@Override
	public Runnable getAction() {
		// A null action given to the constructor yields NOOP, so actionPerformed never calls run
		// on null.
		return action == null ? MenuItemFactory.NOOP : action;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getAction().run();
	}
}
