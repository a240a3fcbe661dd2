package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * A tool bar of the main window: its buttons reach the window through the host. The bar knows the size
 * of its tools and the folder of their icons; a bar builds its buttons in {@link #initialize()} (or
 * {@link #init()}) and brings them up to date in {@link #refresh()}.
 */
public abstract class AbstractToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/** the folder of the tool bars' icons */
	private static final String ICON_FOLDER = "icons";

	/** Obfuscator leftover: opaque static counters the bars test against null. */
	private static Counter[] counters;

	private final AppHost host;
	private final int toolSize;
	/** the font of the buttons' texts (shown on touch screens) */
	protected Font buttonFont = new Font(Font.DIALOG, Font.BOLD, 11);

	public AbstractToolBar(AppHost host, int toolSize) {
		super();
		this.host = host;
		this.toolSize = toolSize;
		setFloatable(false);
		setRollover(true);
	}

	public AppHost getHost() {
		return host;
	}

	/** the size of the tools' icons, in pixels */
	public int getToolSize() {
		return toolSize;
	}

	public int getButtonOptions() {
		return getToolSize();
	}

	public int getButtonStyle() {
		return getToolSize();
	}

	/** the folder of the tools' icons */
	public String getButtonSize() {
		return ICON_FOLDER;
	}

	public String getButtonGroup() {
		return getButtonSize();
	}

	public String getIconSize() {
		return getButtonSize();
	}

	/** the split pane of the main window (side bar and views); null while the window has none */
	public JSplitPane getSplitPane() {
		JFrame frame = host == null ? null : host.getFrame();
		return frame == null ? null : findSplitPane(frame.getContentPane());
	}

	private static JSplitPane findSplitPane(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JSplitPane) {
				return (JSplitPane) c;
			}
			if (c instanceof Container) {
				JSplitPane found = findSplitPane((Container) c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** told when one of the bar's buttons is chosen: the bar is brought up to date */
	protected final java.awt.event.ActionListener selectionListener = e -> refresh();

	/** shows the buttons' states again */
	public void refreshButtons() {
		for (Component c : getComponents()) {
			c.repaint();
		}
		revalidate();
	}

	/** builds the bar's buttons; true when they are built. A bar without buttons of its own has none to build. */
	public boolean init() {
		return true;
	}

	/** builds the bar's buttons (see {@link #init()}) */
	public boolean initialize() {
		return init();
	}

	/** brings the bar up to date with the state of the window */
	public boolean refresh() {
		return updateVisibility();
	}

	/** lays the bar out again after its buttons were shown or hidden */
	public boolean updateVisibility() {
		revalidate();
		repaint();
		return true;
	}

	/** shows the state on a button: selected when the state is on, enabled when it may change */
	protected void updateButton(AbstractButton button, boolean selected, boolean enabled) {
		if (button == null) {
			return;
		}
		button.setSelected(selected);
		button.setEnabled(enabled);
	}

	public static Counter[] getCounters() {
		return counters;
	}

	public static void setCounters(Counter[] value) {
		counters = value;
	}
}
