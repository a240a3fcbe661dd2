package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {
  private JButton actionButton;

  private JComboBox comboBox;

  private JPanel listPanel;

  private JPanel labelPanel;

  private JPanel controlPanel;

  private JScrollPane scrollPane;

  private static int mode;

  public FilterPanel(){

    setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

    setLayout(new MigLayout("", strings[1], strings[8]));

    labelPanel = new JPanel();
    labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    add(labelPanel, strings[4]);

    scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    add(scrollPane, strings[2]);

    listPanel = new JPanel();
    scrollPane.setViewportView(listPanel);
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));

    controlPanel = new JPanel();
    add(controlPanel, strings[5]);
    controlPanel.setLayout(new MigLayout("", strings[9], strings[0]));

    comboBox = new JComboBox<String>();
    controlPanel.add(comboBox, strings[6]);


    actionButton = new JButton(Messages.get(strings[10], new Object[0]));
    controlPanel.add(actionButton, strings[7]);

    JLabel titleLabel = new JLabel(strings[3]);
    labelPanel.add(titleLabel);

  }


  public Component resizePanel(Dimension d) {
    setPreferredSize(d);
    setMaximumSize(d);
    Dimension d2 = new Dimension((int)d.getWidth(),Integer.MAX_VALUE);
    scrollPane.setMaximumSize(d2);

    Dimension d3 = new Dimension(scrollPane.getViewport().getWidth(), Integer.MAX_VALUE);
    listPanel.setMaximumSize(d3);
    listPanel.getPreferredSize();
    getPreferredSize();
    revalidate();
    repaint();
    return this;
  }


  public JButton getActionButton() {
    return this.actionButton;
  }
  
  public JComboBox<String> getComboBox() {
    return this.comboBox;
  }

  public JPanel getListPanel() {
    return this.listPanel;
  }
  
  public JScrollPane getScrollPane() {
    return this.scrollPane;
  }
  
  public static void setMode(int mode) {
    FilterPanel.mode = mode;
  }
  public static int getMode() {
    return FilterPanel.mode;
  }
  public static int getGap() {
    int l = FilterPanel.getMode();
    if (l == 0) {
      return 20;
    }
    return 0;
  }

  private static final String[] strings;

  // Decodes the packed string table.
  static {
    String[] decoded = new String[11];

    int count = 0;
    String packed = "Z3\014Z\011Hm(w#g\007Vn\002\016b\013Vn\u007fk#0B\032e-4t\006G\007Vv:)\017b\013Vn\u007fk#1B\032e-4ty\017b\013Vn\u007fk#3B\032e-4ty";
    int packedLength = packed.length();
    char partLength = '\u0002';
    int pos = -1;
    FilterPanel.setMode(0);
    int key = 16;
    boolean lastPart = false;

    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();

      int charIndex = 0;
      do {
        char mask;
        switch (charIndex % 7) {
          case 0:
            mask = 17;
            break;
          case 1:
            mask = '~';
            break;
          case 2:
            mask = '*';
            break;
          case 3:
            mask = 18;
            break;
          case 4:
            mask = 'O';
            break;
          case 5:
            mask = 'K';
            break;
          default:
            mask = 19;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
        charIndex++;
      } while (charIndex < chars.length);

      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "/U\034<n\005:N\024#b\012\023z(,d}=\025|.\010\023@\001$aO\021\025\005\011W\003'o";
      packedLength = "/U\034<n\005:N\024#b\012\023z(,d}=\025|.\010\023@\001$aO\021\025\005\011W\003'o".length();
      partLength = '\u0005';
      pos = -1;
      key = 89;
      lastPart = true;
    }

    strings = decoded;
  }
}
