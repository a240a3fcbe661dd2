package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ChoiceDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
    JOptionPane optionPane;

    private static final String confirmOption;
    private static final String cancelOption;

    private boolean confirmed;
    private Object[] options = {strings[9], strings[12]};
    private ButtonGroup bg;
    private JRadioButtonMenuItem[] radioItems;
    private static final String[] strings;

    static {
        String[] table = new String[13];
        int count = decodeStrings("4\014\006iE \005\001\005\005sS\015$\001\012iX!N\024\014\006oU \0028/\0151\013\034tB-N\024\014\006oU \0064\005\007eS)\0104\014\006uS+TW", '\u0006', 43, table, 0);
        decodeStrings(" 4'M|-1%/2\014\0352>Jl[3!5>[m\002\006\021\014\0173%K|[3!5>[m\022\01228W{\036p&42\030g\035p=22U\006\012;9[m\027", '\n', 21, table, count);
        strings = table;
        confirmOption = strings[3];
        cancelOption = strings[5];
    }

    // Each segment is XORed with the key and a seven-step mask; the char before a segment holds its length.
    private static int decodeStrings(String data, int length, int key, String[] table, int count) {
        int[] mask = {92, 79, 66, 45, 29, 110, 69};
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

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getSelectedIndex() {
        Enumeration<AbstractButton> enumBg = bg.getElements();
        int result = -1;
        for (int i = 0; enumBg.hasMoreElements(); ++i) {
            if (!enumBg.nextElement().isSelected()) continue;
            result = i;
            break;
        }
        return result;
    }

    public ChoiceDialog(Window aFrame, Component owner, String dialogTitle, String msg, String[] choices, int startingIndex) {
        super(aFrame, Dialog.ModalityType.APPLICATION_MODAL);
        confirmed = false;
        bg = new ButtonGroup();
        radioItems = null;
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setTitle(dialogTitle);
        Dimension dim = owner != null? owner.getSize() : new Dimension(0, 0);
        if (dim != null)
            setLocationRelativeTo(owner);

        setBounds(dim.width / 2, dim.height / 2, 300, 300);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(BorderFactory.createTitledBorder(msg));
        AbstractButton ab;

        for (int i = 0; i < choices.length; ++i) {
            ab = new JRadioButton(choices[i]);
            panel.add(ab);
            bg.add(ab);
            if (i == startingIndex) ab.setSelected(true);
        }

        JScrollPane scrollPane = new JScrollPane(panel);

        BufferedImage dummy = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

        optionPane = new JOptionPane(scrollPane, JOptionPane.WARNING_MESSAGE,
                JOptionPane.DEFAULT_OPTION, new ImageIcon(dummy), options, options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));
        addComponentListener(new ComponentWatcher(this));
        optionPane.addPropertyChangeListener(this);
        if (aFrame != null)
            setLocationRelativeTo(aFrame);
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (isVisible() && e.getSource() == optionPane &&
                (strings[1].equals(prop) || strings[7].equals(prop))) {
            Object value = optionPane.getValue();
            if (value instanceof String) {
                if (strings[3].equals(((String) value))) {
                    confirmed = true;
                }
            }
            if (EventBus.getInstance() != null)
                EventBus.getInstance().unregister(this);
            setVisible(false);
        }
    }

    public boolean handleKey(KeyEvent e) {
        if (!isVisible()) return false;
        return true;
    }

    @Override
    public void setVisible(boolean b) {
        if (b && EventBus.getInstance() != null) EventBus.getInstance().register(this);
        else if (EventBus.getInstance() != null)
            EventBus.getInstance().unregister(this);
        super.setVisible(b);
    }

    public static void main(String[] args) {
        String[] arr = new String[]{strings[10], strings[2], strings[8], strings[4]};
        ChoiceDialog cd = new ChoiceDialog(null, null, strings[0], strings[11], arr, 0);
        cd.setVisible(true);
        if (!cd.isConfirmed()) return;
        int n = cd.getSelectedIndex();
        System.out.println(strings[6] + n);
    }
}
