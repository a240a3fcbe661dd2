package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import javax.swing.WindowConstants;

public class InputDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {

	JOptionPane optionPane;

	private boolean confirmed;

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	// decodes the string table of this class; it is stored in two blocks with different keys
	static {
        final String[] decoded = new String[10];
        int count = 0;
        String data = "O\030^U'\014\002[4\012}\021\\O$\007\026x\012I\015@\006\\_p%\037q_X_(%\002[4";
        int dataLength = "O\030^U'\014\002[4\012}\021\\O$\007\026x\012I\015@\006\\_p%\037q_X_(%\002[4".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 73;
        boolean lastPart = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "_2h~XI\u007f\014\016_2h~XI\u007f\015{c`\027\016'\006\u007f6jq\035\025\004g\012_O\005J6hg\035";
            dataLength = "_2h~XI\u007f\014\016_2h~XI\u007f\015{c`\027\016'\006\u007f6jq\035\025\004g\012_O\005J6hg\035".length();
            chunkLength = '\u0008';
            position = -1;
            key = 97;
            lastPart = true;
        }
        strings = decoded;
        secondaryText = InputDialog.strings[3];
        confirmOption = InputDialog.strings[1];
    }
	
    private static final String secondaryText;
    private static final String confirmOption;
    private JLabel messageLabel;
    JTextField textField;
    private Object[] options = { InputDialog.strings[4], InputDialog.strings[7] };
	private static final String[] strings;

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public InputDialog(final Window owner, final Component parent, final String text, final String title, final String message) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        this.setResizable(false);
        this.setTitle(title);
        final Dimension size = (parent != null) ? parent.getSize() : new Dimension(0, 0);
        if (size != null) {
            this.setLocationRelativeTo(parent);
        }
        this.setBounds(size.width / 2, size.height / 2, 300, 150);
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", InputDialog.strings[0], InputDialog.strings[8]));
        this.messageLabel = new JLabel(message);
        panel.add(this.messageLabel, InputDialog.strings[5]);
        this.textField = new JTextField(15);
        this.textField.setText(String.valueOf(text));
        this.textField.selectAll();
        panel.add(this.textField, InputDialog.strings[6]);
        final BufferedImage icon = new BufferedImage(1, 1, 2);
        this.optionPane = new JOptionPane(panel, 2, -1, new ImageIcon(icon), this.options, this.options[0]);
        this.setContentPane(this.optionPane);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new DialogWindowListener(this));
        this.addComponentListener(new InputDialogShownListener(this));
        this.optionPane.addPropertyChangeListener(this);
        if (owner != null) {
            this.setLocationRelativeTo(owner);
        }
    }

    public String getInputText() {
        return this.textField.getText();
    }

    public void actionPerformed(final ActionEvent event) {
    }

    public void propertyChange(final PropertyChangeEvent event) {
        final String propertyName = event.getPropertyName();
        if (this.isVisible() && event.getSource() == this.optionPane && (strings[9].equals(propertyName) || strings[2].equals(propertyName))) {
            final Object value = this.optionPane.getValue();
            if (value instanceof String && InputDialog.strings[1].equals((String)value)) {
                this.confirmed = true;
            }
            EventBus.getInstance().unregister(this);
            this.setVisible(false);
        }
    }
    
    @Override
    public boolean handleKey(final KeyEvent event) {
        return true;
    }

    @Override
    public void setVisible(final boolean visible) {
        final int[] keys = ProgressDialog.getKeys();
        if (visible) {
            EventBus.getInstance().register(this);
            if (keys != null) {
                EventBus.getInstance().unregister(this);
            }
        }
        else {
            EventBus.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }

}
