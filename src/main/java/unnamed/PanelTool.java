package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * The tool that lies on the tool panel itself, after the groups: pressing its button drops the active
 * tool of every group of the panel, so the views are back to plain viewing; the tool is posted on the
 * event bus like the others.
 */
public class PanelTool extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final JToolBar panel;

	public PanelTool(JToolBar panel, int size) {
		super(Messages2.translate("No tool"), IconLoader.loadIcon("icons", "tool_none", size));
		putValue(Action.SHORT_DESCRIPTION, Messages2.translate("Drops the active tool"));
		putValue(Action.ACTION_COMMAND_KEY, "tool_none");
		this.panel = panel;
		panel.add(this).setFocusable(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (Component c : this.panel.getComponents()) {
			if (c instanceof ToolButtonGroup) {
				((ToolButtonGroup) c).clearSelection();
			}
		}
		EventBus bus = EventBus.getInstance();
		if (bus != null) {
			bus.post(this);
		}
		Log.logger.debug("No tool active");
	}
}
