package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * A tool button of the annotation editor: pressing it drops the shape begun with another tool and
 * makes the editor draw shapes of its tool.
 */
public class ToolButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    private final AnnotationDialog dialog;
    private final ToolType toolType;

    public ToolButton(String text, AnnotationDialog dialog, ButtonGroup group, ToolType toolType) {
        super(text);
        this.dialog = dialog;
        this.toolType = toolType;
        setFocusable(false);
        addActionListener(e -> {
            if (isSelected()) {
                this.dialog.discardInactive();
                this.dialog.selectTool(this.toolType);
            }
        });
    }
}
