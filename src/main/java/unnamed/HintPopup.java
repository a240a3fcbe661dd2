package unnamed;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A hint shown under a tool bar button while its mode is on (how to use the mode): a small window over
 * the host's main window, made when first shown.
 */
public class HintPopup {

	private final AppHost host;
	private final String text;
	private JWindow window;
	private JComponent anchor;
	private boolean visible;

	public HintPopup(AppHost host, String text) {
		this.host = host;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/** The hint is shown under the component from now on. */
	public void anchorTo(JComponent component) {
		this.anchor = component;
		if (visible) {
			place();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/** Shows or hides the hint; it is shown only while its anchor is on the screen. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible && anchor != null && anchor.isShowing()) {
			if (window == null) {
				Window owner = host != null ? host.getFrame() : null;
				window = new JWindow(owner);
				window.setFocusableWindowState(false);
				JToolTip tip = new JToolTip();
				tip.setTipText(Messages2.get(text));
				window.getContentPane().add(tip);
				window.pack();
			}
			place();
			window.setVisible(true);
		} else if (window != null) {
			window.setVisible(false);
		}
	}

	private void place() {
		if (window == null || anchor == null || !anchor.isShowing()) {
			return;
		}
		Point p = new Point(0, anchor.getHeight());
		SwingUtilities.convertPointToScreen(p, anchor);
		window.setLocation(p);
	}
}
