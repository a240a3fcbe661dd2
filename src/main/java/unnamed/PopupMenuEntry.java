package unnamed;

import javax.swing.JComponent;

/**
 * an entry of a priority popup menu: a label and the task run when it is chosen.
 * A secondary entry is shown only when the menu is expanded; an entry without task is a plain label.
 */
public class PopupMenuEntry {

	private final String label;
	private final Runnable task;
	private final boolean secondary;

	public PopupMenuEntry(String label, Runnable task, boolean secondary) {
		this.label = label;
		this.task = task;
		this.secondary = secondary;
	}

	public boolean isSecondary() {
		return secondary;
	}

	public JComponent createComponent(PriorityPopupMenu menu) {
		return menu.createItem(label, task);
	}
}
