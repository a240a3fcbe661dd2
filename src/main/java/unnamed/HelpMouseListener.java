package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * A click on the help sign of the workspace dialog shows what the program knows of the project.
 */
class HelpMouseListener extends MouseAdapter {

    final WorkspaceDialog owner;

    HelpMouseListener(WorkspaceDialog dialog) {
        owner = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        SyncFolder project = owner.getProject();
        if (project == null) {
            return;
        }
        JEditorPane text = new JEditorPane("text/html", HtmlToolTip.describe(project));
        text.setEditable(false);
        JOptionPane.showMessageDialog(owner, text, project.getDisplayName(), JOptionPane.INFORMATION_MESSAGE);
    }
}
