package unnamed;

import java.io.File;

import javax.swing.JTextArea;

/**
 * The state of a page controller in plain text, for debugging: its pages, the current one and
 * how many states can be undone.
 */
public class DebugView extends JTextArea {
    private static final long serialVersionUID = 1L;

    private final PageController controller;

    public DebugView(PageController controller) {
        this.controller = controller;
        setEditable(false);
        refresh();
    }

    public void refresh() {
        StringBuilder text = new StringBuilder();
        text.append("active: ").append(controller.isActive()).append('\n');
        text.append("current: ").append(controller.getCurrent()).append('\n');
        text.append("undo: ").append(controller.getUndoCount()).append('\n');
        for (File page : controller.getPages()) {
            text.append("page: ").append(page).append('\n');
        }
        setText(text.toString());
    }
}
