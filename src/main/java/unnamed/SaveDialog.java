/*
 * Shows a modal dialog for a validation record with its path, name, owner and review, and lets the
 * user change the name and review only when editable is true. showAndGetResult clears the saved
 * flag and opens the dialog. Because the dialog is application-modal, that call blocks until it is
 * disposed, then returns whether save ran. save writes the trimmed name and the chosen review to
 * the record, notifies the record's listeners, refreshes the table and disposes the dialog. cancel
 * only disposes.
 */
package unnamed;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a file of the import folder: its name in the project and, for a validator, its review. Saving
 * writes the changes to the record and tells the record's listeners; closing the window cancels.
 */
public class SaveDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final ValidationRecord record;
    private final JTextField nameField = new JTextField(30);
    private final JComboBox<Object> reviewBox = new JComboBox<>();
    /**
     * Set to true only by save, and read by showAndGetResult once the modal dialog returns.
     */
    private boolean saved;

    public SaveDialog(Window owner, Application settings, Application app, ValidationRecord record, boolean editable) {
        super(owner, Messages2.getString("Shared file"), ModalityType.APPLICATION_MODAL);
        this.record = record;
        // The system does not hide or dispose the window on close, so a close is left to the
        // window listener added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseDockListener(this));
        addWindowFocusListener(new EmptyFocusListener(this));
        getContentPane().setLayout(new MigLayout("", "[][grow,fill]", "[][][][][]"));
        getContentPane().add(new JLabel(Messages2.getString("File")));
        JTextField pathField = new JTextField(record.getPathString());
        pathField.setEditable(false);
        getContentPane().add(pathField, "wrap");
        getContentPane().add(new JLabel(Messages2.getString("Name")));
        nameField.setText(record.getName());
        nameField.setEditable(editable);
        getContentPane().add(nameField, "wrap");
        getContentPane().add(new JLabel(Messages2.getString("Owner")));
        getContentPane().add(new JLabel(record.getOwner()), "wrap");
        getContentPane().add(new JLabel(Messages2.getString("Review")));
        // Index 0 is the text entry for "None" and the statuses follow it, so a record with a null
        // result selects index 0.
        reviewBox.addItem(Messages2.getString("None"));
        for (ResultStatus s : ResultStatus.values()) {
            reviewBox.addItem(s);
        }
        reviewBox.setSelectedItem(record.getResult() == null ? reviewBox.getItemAt(0) : record.getResult());
        reviewBox.setEnabled(editable);
        getContentPane().add(reviewBox, "wrap");
        JButton cancelButton = new JButton(Messages2.getString("Cancel"));
        cancelButton.addActionListener(e -> cancel());
        JButton saveButton = new JButton(Messages2.getString("Save"));
        saveButton.addActionListener(e -> save());
        saveButton.setEnabled(editable);
        getContentPane().add(cancelButton, "span, split 2, right");
        getContentPane().add(saveButton);
        // Enter runs save, but only when editable; otherwise the default button is disabled and
        // Enter does nothing.
        getRootPane().setDefaultButton(saveButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Writes the name and the review to the record and tells the record's listeners. */
    void save() {
        // Surrounding blanks are dropped, so "  Plan  " is stored as "Plan".
        record.setName(nameField.getText().trim());
        Object review = reviewBox.getSelectedItem();
        // Selecting the "None" entry, a String, stores a null result, which mirrors how the
        // constructor selects it.
        record.setResult(review instanceof ResultStatus ? (ResultStatus) review : null);
        saved = true;
        ValidationEnvironment.getInstance().notifyListeners(record);
        ValidationEnvironment.getInstance().refreshTable();
        setVisible(false);
        dispose();
    }

    /** Closes without saving. */
    public void cancel() {
        setVisible(false);
        dispose();
    }

    public void open() {
        setVisible(true);
    }

    /** Shows the dialog until it is closed; true where the record was saved. */
    public boolean showAndGetResult() {
        // The flag is reset first so that a dialog shown again does not report an earlier save.
        saved = false;
        open();
        return saved;
    }
}
