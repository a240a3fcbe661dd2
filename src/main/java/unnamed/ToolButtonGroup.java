package unnamed;

import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A group of tools in the tool panel: one toggle button for each tool (the tool is the button's action,
 * shown by its icon, its name the tooltip), all of the given size, side by side. One tool of the group
 * is active at a time: pressing a button activates its tool and drops the one active before.
 */
public class ToolButtonGroup extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ButtonGroup group = new ButtonGroup();

	public ToolButtonGroup(List tools, Dimension buttonSize) {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		setOpaque(false);
		for (Object tool : tools) {
			JToggleButton button = new JToggleButton((Action) tool);
			button.setHideActionText(true);
			button.setFocusable(false);
			button.setPreferredSize(buttonSize);
			button.setMinimumSize(buttonSize);
			button.setMaximumSize(buttonSize);
			this.group.add(button);
			add(button);
		}
	}

	/** Drops the active tool of the group: no button stays pressed. */
	public void clearSelection() {
		this.group.clearSelection();
	}
}
