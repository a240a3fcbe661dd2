package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class PleaseWaitDialog extends JDialog {

    public PleaseWaitDialog(final Frame owner, final boolean modal) {
        super(owner, modal);
        this.initComponents();
        this.setLocationRelativeTo(owner);
    }

    private void initComponents() {
        this.progressBar = new JProgressBar();
        this.messageLabel = new JLabel();
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(PleaseWaitDialog.strings[0]);
        this.setResizable(false);
        this.setUndecorated(true);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.progressBar.setIndeterminate(true);
        this.messageLabel.setText(PleaseWaitDialog.strings[1]);
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(this.progressBar, -2, 352, -2).addContainerGap()).addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(this.messageLabel).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(19, 19, 19).addComponent(this.messageLabel).addGap(18, 18, 18).addComponent(this.progressBar, -2, 25, -2).addContainerGap()));
        this.pack();
    }

    private JLabel messageLabel;

    private JProgressBar progressBar;

    private static final long serialVersionUID = 1L;

    private static final String[] strings;

    // decodes the string table of this class
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String data = "q{j\037?_h\016vx}\025%T/Quq\000x\037!";
        final int dataLength = "q{j\037?_h\016vx}\025%T/Quq\000x\037!".length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
