package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ItemPanel extends JPanel implements ProgressReporter {
  private static final long serialVersionUID = -6785104035489165107L;
  private ElementFactory factory;

  private int index = -1;
  private JLabel titleLabel;

  private JTextArea textArea;

  private static final MessageType type;

  private JButton selectButton;

  private ItemPanel self;

  private JButton actionButton;

  private List<String> items = new ArrayList<>();

  private JPanel labelPanel;
  
  public ItemPanel(ElementFactory factory) 
  {
    setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

    int gap = FilterPanel.getGap();   
    this.factory = factory;
    
    self = this;

    items.add(strings[13]);
    items.add(strings[4]);
    
    setLayout(new MigLayout("", strings[0], strings[3]));

    labelPanel = new JPanel();
    labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    labelPanel.setOpaque(false);
    add(labelPanel, strings[5]);
    labelPanel.setLayout(new MigLayout(strings[10], strings[9], strings[17]));

    titleLabel = new JLabel(strings[6]);
    titleLabel.setFont(new Font(strings[11], Font.BOLD, 11));
    labelPanel.add(titleLabel, strings[7]);

    actionButton = new JButton("");
    add(actionButton, strings[18]);

    ActionListener listener = factory.createListener(this);
    actionButton.addActionListener(listener);

    textArea = new JTextArea();
    textArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setText(strings[8]);
    textArea.setOpaque(false);
    add(textArea, strings[2]);

    selectButton = new JButton("");
    selectButton.addActionListener(event -> {});
    selectButton.setIcon(new ImageIcon(ItemPanel.class.getResource(strings[16])));
    selectButton.setSelectedIcon(
        new ImageIcon(ItemPanel.class.getResource(strings[1])));
    add(selectButton, strings[12]);

    int m = Counter.getValue();
    if (m == 0) {
      gap++;
      FilterPanel.setMode(gap);
    }
  }

  @Override
  public void setIndex(int i) {
    this.index = i;
  }

  @Override
  public int getIndex() {
    if (index < 0) {
      return -1;
    }
    return index;
  }

  @Override
  public MessageType getType()
  {
    return type;
  }

  @Override
  public void setText2(String title1) {
    textArea.setText(title1);
    refresh();
  }

  @Override
  public void setLabel(String str) {
    if (str.length() > 25) {
      str = str.substring(0, 24);
    }
    titleLabel.setText(str.toUpperCase());
    refresh();
  }

  @Override
  public String getLabel() {
    return titleLabel.getText();
  }

  public void addActionListener(ActionListener listener) {
    ActionListener l2 = e -> {
      e.setSource(ItemPanel.this);
      listener.actionPerformed(e);
    };
    selectButton.addActionListener(l2);
  }

  @Override
  public JPanel updateForState(CardDisplayMode state) {
    int m = FilterPanel.getMode();
    switch (state) {
      case HOVER:
        getActionButton().setText("");
        getActionButton().setIcon(null);
        if (m == 0) {
          self.getPreferredSize();
          return self;
        }
        // with a non-zero mode a hovered item is shown like a list item
      case LIST:
        getActionButton().setText("");
        getActionButton().setIcon(IconLoader.loadIconFromParts(strings[14], strings[15], 16));
        self.getPreferredSize();
        return self;
      default:
        self.getPreferredSize();
        return self;
    }
  }

  @Override
  public void refresh() {

    textArea.revalidate();
    textArea.repaint();
    factory.initialize();
    repaint();
  }



  @Override
  public AbstractButton getActionButton() {
    return actionButton;
  }

  // ---- the reporter the card is for its factory: its progress is its text, its ids are its items

  private long startMillis;

  @Override
  public void onProgress(Float progress) {
    if (progress != null) {
      setText2(Math.round(progress) + " %");
    }
  }

  @Override
  public void setStage(int stage) {
    setIndex(stage);
  }

  @Override
  public int getStage() {
    return getIndex();
  }

  @Override
  public Dispatcher getKind() {
    return null;
  }

  @Override
  public void setDetails(String details) {
    setText2(details);
  }

  @Override
  public List<String> getIds() {
    return getItems();
  }

  @Override
  public void addId(String id) {
    addItem(id);
  }

  @Override
  public void addTags(String[] tags) {
    addItems(tags);
  }

  @Override
  public void removeTags(String[] tags) {
    removeItems(tags);
  }

  @Override
  public void setHint(String hint) {
    setToolTip(hint);
  }

  @Override
  public java.awt.Component createComponent(CardDisplayMode state) {
    return updateForState(state);
  }

  @Override
  public void showProgress() {
    setVisible(true);
  }

  @Override
  public void hideProgress() {
    setVisible(false);
  }

  @Override
  public AbstractButton getButton() {
    return getActionButton();
  }

  @Override
  public ImportReport getImportReport() {
    return getDetail();
  }

  @Override
  public void putProperty(String key, String value) {
    putClientProperty(key, value);
  }

  @Override
  public void startTimer() {
    startMillis = System.currentTimeMillis();
    stopMillis = 0;
  }

  private long stopMillis;

  @Override
  public void stopTimer() {
    stopMillis = System.currentTimeMillis();
  }

  @Override
  public long getStartMillis() {
    return startMillis;
  }

  @Override
  public long getElapsedMillis() {
    return startMillis == 0 ? 0 : (stopMillis >= startMillis ? stopMillis : System.currentTimeMillis()) - startMillis;
  }

  public AbstractButton getSelectButton() {
    return selectButton;
  }

  public void setToolTip(String tTipString) {
    selectButton.setToolTipText(tTipString);
  }

  public void setButtonText(String s) {
    selectButton.setText(s);

  }

  public void setButton(String s, Icon i) {
    selectButton.setText(s);
    selectButton.setIcon(i);
  }

  @Override
  public List<String> getItems() {
    return items;
  }

  @Override
  public void addItem(String item) {
    items.add(item);
  }

  @Override
  public void addItems(String[] itemArray) {
    int m = FilterPanel.getMode();
    int position = 0;
    // with a non-zero mode the first element (if there is one) is taken without a bounds check
    boolean checkBounds = m == 0 || itemArray.length == 0;
    while (true) {
      if (checkBounds && position >= itemArray.length) {
        return;
      }
      items.add(itemArray[position]);
      position++;
      checkBounds = true;
    }
  }

  @Override
  public void removeItem(String item) {
    items.remove(item);
  }

  @Override
  public void removeItems(String[] itemArray) {
    int m = FilterPanel.getMode();
    int position = 0;
    // with a non-zero mode the first element (if there is one) is taken without a bounds check
    boolean checkBounds = m == 0 || itemArray.length == 0;
    while (true) {
      if (checkBounds && position >= itemArray.length) {
        return;
      }
      items.remove(itemArray[position]);
      position++;
      checkBounds = true;
    }
  }

  @Override
  public void doLayout() {
    super.doLayout();
    setPreferredSize(getPreferredSize());
  }

  @Override
  public void setSummary(String status, String extras) {
    // Intentionally empty.
  }

  @Override
  public ImportReport getDetail() {
    return null;
  }

  @Override
  public void detach() {
    factory.detachElement(this);
  }

  private static final String[] strings;

  // Decodes the packed string table.
  static {
    String[] decoded = new String[19];

    int count = 0;
    String packed = "}\\D1(Co{ZB\025\011h|94_7Cxz\0119@wUd{x*B\u007f\021Eds:z\0348\027!-vk\000\u007fTnh\010}\\D1(Co{\004Nh{3\022Eds:z\0348\026!-vk\000\u007fTnh.\007kDL\005\033k]\010Eds:z\0348\026\012hn?2?XyOml\006}fm9-q";
    int packedLength = packed.length();
    char partLength = '\n';
    int pos = -1;
    int key = 79;
    boolean lastPart = false;

    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();

      int charIndex = 0;
      do {
        char mask;
        switch (charIndex % 7) {
          case 0:
            mask = 'i';
            break;
          case 1:
            mask = 'N';
            break;
          case 2:
            mask = 'P';
            break;
          case 3:
            mask = 25;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 'c';
            break;
          default:
            mask = 'W';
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
      packed = "\033;8gz\013l@\011!4%q]\035>\0333\010\0210'n.JlC\004\001=$u\005\0336$l}\007\024:9uo\012(\016]<(m`\013c\027,.,~\026+\002)\010\010\0210'n.JlB";
      packedLength = "\033;8gz\013l@\011!4%q]\035>\0333\010\0210'n.JlC\004\001=$u\005\0336$l}\007\024:9uo\012(\016]<(m`\013c\027,.,~\026+\002)\010\010\0210'n.JlB".length();
      partLength = '\u0008';
      pos = -1;
      key = 27;
      lastPart = true;
    }

    strings = decoded;
    type = MessageType.MESSAGEWITHACTION;
  }
}
