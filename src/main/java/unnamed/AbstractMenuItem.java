/*
 * Base for menu entries that keeps a title, an icon and two boolean flags, each set through a
 * setter that returns the item for chaining, and keeps the text of an already-built Swing item in
 * step with the title.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JMenuItem;

abstract class AbstractMenuItem implements MenuItem {

	protected JMenuItem menuItem;
	protected boolean enabled;
	protected boolean bold;
	protected Messages label;
	protected Icon icon;

	public AbstractMenuItem() {
		super();
		// New items start with this flag true, so isVisible reports true until setVisible changes
		// it.
		enabled = true;
	}

	@Override
	public boolean isEnabled() {
		return bold;
	}

	@Override
	public boolean isVisible() {
		return enabled;
	}

	@Override
	public MenuItem setVisible(boolean i) {
		enabled = i;
		return this;
	}

	@Override
	public final AbstractMenuItem setTitle(Messages text) {
		label = text;
		// The Swing item may not exist yet; when it does, its text is refreshed from the new
		// title.
		if (menuItem != null) {
			menuItem.setText(getText());
		}
		return this;
	}

	@Override
	public MenuItem copy() {
		label = new Messages(label);
		return this;
	}

	@Override
	public MenuItem setEnabled(boolean i) {
		bold = i;
		return this;
	}

	@Override
	public String getText() {
		return label.toString();
	}

	@Override
	public MenuItem setIcon(Icon i) {
		icon = i;
		return this;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}
}
