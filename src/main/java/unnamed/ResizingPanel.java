/*
 * Before each layout pass, sets the owner's toolbar minimum size to its container's width less 25
 * pixels, and 25 pixels high.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class ResizingPanel extends JPanel {
	private static final long serialVersionUID = -5480653629449387824L;
	final ToolBarOwner owner;

	ResizingPanel(ToolBarOwner owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void doLayout() {
		owner.toolBar.setMinimumSize(new Dimension(owner.container.getWidth() - 25, 25));
		// Runs after the minimum is set so this layout pass already uses it.
		super.doLayout();
	}
}
