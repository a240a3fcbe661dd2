package unnamed;

import javax.swing.JPanel;

/**
 * A panel that refreshes its path panel whenever it is laid out.
 */

class RefreshingPanel extends JPanel {

	private static final long serialVersionUID = 5440857040241790466L;
	final ImageItemDialog pathPanel;

    RefreshingPanel(ImageItemDialog path) {
		this.pathPanel = path;
	}

	@Override
    public void doLayout() {
       super.doLayout();
       pathPanel.refresh();
    }
}
