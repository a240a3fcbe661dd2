package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * an item of a popup menu
 */
public interface MenuItem {

	/** the default height of a menu item */
	int DEFAULT_HEIGHT = 20;
	int GAP = 4;

	boolean isEnabled();

	boolean isVisible();

	default MenuItem show() {
		return setVisible(true);
	}

	default MenuItem hide() {
		return setVisible(false);
	}

	MenuItem setEnabled(boolean enabled);

	/** shows the item in bold: it is the menu's default item (see setEnabled) */
	default MenuItem emphasize() {
		return setEnabled(true);
	}

    MenuItem setIcon(Icon icon);

    default int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

	default void setHeight(int height) {
		// ignored by default
	}

    Icon getIcon();

MenuItem setVisible(boolean visible);

MenuItem setTitle(Messages title);

default MenuItem setTitle(String title, Object... params) {
		return setTitle(new Messages(title, params));
	}

	/**
	 * @return the item's text
	 */
	String getText();

	MenuItem copy();

	JComponent getComponent();

	Runnable getAction();
}
