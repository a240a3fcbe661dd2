package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The "Label" tool of the tool panel (third group): writes a label at a point. The tool is the action of its
 * button: made with its name, tooltip and icon, it puts itself in the list of its group; pressing the
 * button activates it: the tool is selected and posted on the event bus, where the views take it.
 */
public class ThirdGroupSecondTool extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ThirdGroupSecondTool(int size, List tools) {
		super(Messages2.translate("Label"), IconLoader.loadIcon("icons", "tool_label", size));
		putValue(Action.SHORT_DESCRIPTION, Messages2.translate("Writes a label at a point"));
		putValue(Action.ACTION_COMMAND_KEY, "tool_label");
		putValue(Action.SELECTED_KEY, Boolean.FALSE);
		tools.add(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		putValue(Action.SELECTED_KEY, Boolean.TRUE);
		EventBus bus = EventBus.getInstance();
		if (bus != null) {
			bus.post(this);
		}
		Log.logger.debug("Tool " + getValue(Action.ACTION_COMMAND_KEY) + " active");
	}
}
