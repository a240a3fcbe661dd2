package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The share dialog of a blueprint (see FileMenuProvider.openDialog): the listing of the blueprint, which
 * the user copies to share it. Also holds the obfuscator's opaque static state (flowState).
 */
public class BlueprintShareDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private static int state;

    private final Blueprint blueprint;

    public static int flowState() {
        return state;
    }

    public BlueprintShareDialog(Frame owner, Blueprint blueprint) {
        super(owner, Messages.get("Share {0}", blueprint.getName()), true);
        this.blueprint = blueprint;
        JTextArea text = new JTextArea(getText(), 20, 60);
        text.setEditable(false);
        JButton copy = new JButton(Messages.get("Copy"));
        // getText is called again on click, so the clipboard gets the listing as it is then, not
        // the text shown when the dialog opened.
        copy.addActionListener(e -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getText()), null));
        JButton close = new JButton(Messages.get("Close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        // Only sessions can be shared as a package.
        if (blueprint instanceof Session) {
            JButton share = new JButton(Messages.get("Share package"));
            share.addActionListener(e -> sharePackage((Session) blueprint));
            buttons.add(share);
        }
        buttons.add(copy);
        buttons.add(close);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        content.add(new JScrollPane(text), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Packages the session into the share folder (see Application.getInputPath), in the background (see
     * FileExportTask), where the edition offers sharing.
     */
    public static FileExportTask sharePackage(Session session) {
        // Returns null when the session cannot be exported; only a warning is logged.
        if (!ProjectItemWriter.canExport(session)) {
            Log.logger.warn(Feature.Sharing.getMessage());
            return null;
        }
        Application app = Application.getInstance();
        java.nio.file.Path target = app.getInputPath().resolve(FileNames.FILE_NAMER.toSafeName(String.valueOf(session.get(ValueKind.NAME)), true));
        // The parent folder has to exist before the task writes the target.
        FileChecker.ensureDirectory(target.getParent());
        BaseFolder folder = session.getRootFolder();
        // A session without a root folder passes a null workspace.
        FileExportTask task = new FileExportTask(folder == null ? null : new Workspace(folder), new TaskProgressPanel(), new SessionFileStore(session), target);
        // The task runs in the background, so it may still be running when it is returned.
        task.execute();
        return task;
    }

    /** the listing of the blueprint that is shared */
    public String getText() {
        List<String> lines = new ArrayList<>();
        // The listing starts at depth 0 with the blueprint as its own root and no transform. It is
        // detailed, with footer, indented two spaces per level.
        blueprint.appendTextLines(lines, 0, blueprint, null, "  ", true, true);
        return String.join("\n", lines);
    }
}
