package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel of the settings dialog whose controls show values kept elsewhere (the view settings): the
 * controls lie one after the other along the axis (a {@link BoxLayout} axis); refreshValues() brings
 * them up to date with the values kept.
 */
public class ConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final SettingsDialog owner;
	private final Runnable refresh;

	public ConfigPanel(SettingsDialog owner, int axis, Runnable refresh) {
		this.owner = owner;
		this.refresh = refresh;
		setLayout(new BoxLayout(this, axis));
	}

	public SettingsDialog getOwner() {
		return this.owner;
	}

	/** Shows the values kept in the panel's controls again. */
	public void refreshValues() {
		if (this.refresh != null) {
			this.refresh.run();
		}
	}
}
