package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends JDialog implements KeyHandler {
    static Point savedLocation;
    private JLabel messageLabel;
    private JPanel progressPanel;
    private TaskProgressPanel progressBar;
    private JPanel iconPanel;
    private JTextArea detailsArea;
    private JPanel footerPanel;
    private JLabel statusLabel;
    private JLabel iconLabel;
    private Component owner;
    private static int[] keys;
    private static final String[] strings;

    static {
        setKeys(null);
        String[] table = new String[16];
        int count = decodeStrings("m>H\0370g\007>wC\001\u007f!\001U\002U\006\015m>H\0370f\007>wC\001\u007f!\016m>H\0370f\007>wC\001\u007f!_\015~#\010\024b9P\"=M\037|\013\013U<V\034gzAg7H.\010g5W\026d%\007;", '\r', 45, table, 0);
        decodeStrings("5\\6|\007k\0125\\6|\007k\0343`\031\016\007U7v\004Eg^\027#r\000\026w\010\015^(\u007fP\006g^\0105f\037t\002Y03\016\015^(\u007fP\006g\\\027#a\037A?\016\015^(\u007fP\006g_\027#a\037A?\006*R%\u007f\037Q", '\u0006', 77, table, count);
        strings = table;
    }

    // Each segment is XORed with the key and a seven-step mask; the char before a segment holds its length.
    private static int decodeStrings(String data, int length, int key, String[] table, int count) {
        int[] mask = {35, 118, 9, 94, 61, 123, 10};
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            }
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public void setMessage(String s) {
        messageLabel.setText(s);
    }

    public TaskProgressPanel getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(TaskProgressPanel e) {
        progressBar = e;
    }

    public void setProgress(float f) {
        progressBar.setValue(f * 100.0F);
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(JLabel i) {
        statusLabel = i;
    }

    public ProgressDialog(Window owner, Dialog.ModalityType mt, String titleText, boolean useProgressBar, boolean useDetailsArea, String iconImage) {
        super(owner, mt);
        this.owner = owner;

        initComponents(titleText, useProgressBar, useDetailsArea, iconImage);
    }

    public ProgressDialog(JFrame owner, Dialog.ModalityType mt, String titleText, boolean useProgressBar, boolean useDetailsArea, String iconImage) {
        super(owner, mt);
        this.owner = owner;

        initComponents(titleText, useProgressBar, useDetailsArea, iconImage);
    }

    public void runThenShow(@NotNull final TaskWorker sw) {
        if (sw != null) sw.execute();
        SwingUtilities.invokeLater(() -> {
            synchronized (this) {
                if (!sw.isDone())
                    setVisible(true); // only shown if the task has not finished yet
            }
        });
    }

    public final void initComponents(String style, boolean showProgressBar, boolean showStatus, String icon) {
        int w = 453;
        int h = 160;
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

        savedLocation = null;

        setUndecorated(true);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(w, h);
        w = this.getWidth();
        contentPanel = new JPanel();
        contentPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout(strings[10], strings[1] + w + strings[5], strings[9]));

        {
            iconPanel = new JPanel();
            iconPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            contentPanel.add(iconPanel, strings[3]);

            iconPanel.setLayout(new MigLayout("", strings[12], strings[8]));
            {
                if (icon != null && !icon.equals("")) {
                    ImageIcon img = IconLoader.loadIconFromParts("", icon, 16);
                    iconLabel = new JLabel("");
                    iconLabel.setIcon(img);
                    iconPanel.add(iconLabel, strings[11]);
                }
            }
            {
                messageLabel = new JLabel(style);
                messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
                iconPanel.add(messageLabel, strings[0]);
            }
            iconPanel.setVisible(true);
        }
        {
            progressPanel = new JPanel();
            contentPanel.add(progressPanel, strings[14]);
            progressPanel.setLayout(new MigLayout(strings[7], strings[6], strings[2]));
            {
                progressBar = new TaskProgressPanel();
                progressPanel.add(progressBar, strings[4]);
            }
            progressPanel.setVisible(showProgressBar);
        }
        {
            footerPanel = new JPanel();
            FlowLayout flowLayout_1 = ((FlowLayout) footerPanel.getLayout());
            flowLayout_1.setAlignment(FlowLayout.LEFT);
            contentPanel.add(footerPanel, strings[13]);
            statusLabel = new JLabel("");
            statusLabel.setFont(new Font(strings[15], Font.PLAIN, 9));
            Border compoundBorder = new CompoundBorder(statusLabel.getBorder(), new EmptyBorder(1, 1, 1, 3));
            statusLabel.setBorder(compoundBorder);
            footerPanel.add(statusLabel);
        }
        this.setLocationRelativeTo(owner);
        if (getKeys() != null) Counter.setCount(Counter.getCount()+1);
    }

    private JPanel contentPanel;

    public void setStatus(String sValue) {
        if (statusLabel == null) return;
        statusLabel.setText(sValue);
        statusLabel.setToolTipText(sValue);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return true;
    }

    public static void setKeys(int[] l) {
        keys = l;
    }

    public static int[] getKeys() {
        return keys;
    }
}
