package unnamed;

import java.awt.Container;

import javax.swing.JToolBar;

/**
 * A tool bar and the container it spans: a {@link ResizingPanel} keeps the tool bar as wide as the
 * container.
 */
public class ToolBarOwner {
    public final JToolBar toolBar;
    public final Container container;

    public ToolBarOwner(JToolBar toolBar, Container container) {
        this.toolBar = toolBar;
        this.container = container;
    }
}
