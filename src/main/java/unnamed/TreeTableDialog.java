/*
 * Modeless dialog that shows a NodeTreeTableModel in a JXTreeTable, with the root hidden and every
 * row expanded, above a right-aligned OK button. The OK button and the window's close box both
 * call close(). close() runs the optional close action, then hides and disposes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A dialog that shows a check box tree (see {@link NodeTreeTableModel}); the close action runs when it is
 * closed (with its button or the window's).
 */
public class TreeTableDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private final JXTreeTable treeTable;
    private Runnable closeAction;

    public TreeTableDialog(JFrame parent, NodeTreeTableModel model, String title) {
        // False makes the dialog modeless, so showing it does not block and the parent window
        // stays usable.
        super(parent, title, false);
        this.treeTable = new JXTreeTable(model);
        this.treeTable.setRootVisible(false);
        this.treeTable.expandAll();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton("OK");
        close.addActionListener(e -> close());
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Swing does not close the window by itself, so the window listener's call to close()
        // handles the close box and the close action still runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        setSize(320, 360);
        setLocationRelativeTo(parent);
    }

    public JXTreeTable getTreeTable() {
        return treeTable;
    }

    public void setCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
    }

    /** Runs the close action and closes the dialog. */
    public void close() {
        // With no action set, close() only hides and disposes the dialog.
        if (closeAction != null) {
            closeAction.run();
        }
        setVisible(false);
        dispose();
    }
}
