package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * A frame for creating a new entry under a given item.
 */
public class EntryFrame extends JFrame implements KeyHandler, MouseListener {

    private JPanel contentPanel;
    protected JPanel buttonPanel;
    private JTextField inputField;
    protected JTable table;
    protected MainWindowSession repository;
    protected EventBus config;
    protected DefaultTableModel tableModel;
    protected MainWindow workspace;
    protected SessionShot period;
    protected ShotEntry item;
    protected HashMap<String, ShotEntry> itemMap;
    protected JComboBox comboBox;
    protected JTextField nameField;
    protected DateTimeDialog startPicker, endPicker;
    protected JTextField descriptionField;
    protected JPanel inputPanel, optionsPanel, tablePanel;
    protected JScrollPane tableScroll;
    protected JPanel sectionsPanel;
    private JScrollPane scrollPane;
    protected JCheckBox checkBox;

    public static void main(String[] args) {
        EventQueue.invokeLater(new AppLauncher());
    }

    public MainWindowSession getRepository() {
        return repository;
    }

    public void setRepository(MainWindowSession repository) {
        this.repository = repository;
    }

    public HashMap<String, ShotEntry> getItemMap() {
        return itemMap;
    }

    public ArrayList<SessionShot> getPeriods() {
        return repository.getPeriods();
    }

    public EntryFrame(String title, MainWindow workspace, ShotEntry item) {
        this.repository = null;
        int flag = computeFlag();
        this.config = null;
        this.itemMap = new HashMap<>();
        this.buttonPanel = new JPanel();
        this.workspace = workspace;
        this.repository = this.workspace.getController();
        this.config = this.repository.getEventBus();
        this.item = item;
        if (this.item != null) {
            this.period = (SessionShot) this.item.getParent();
        }
        setTitle(title);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        scrollPane = new JScrollPane(contentPanel);
        setContentPane(scrollPane);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", strings[3], strings[16]));

        if (this.period != null) {
            startPicker = new DateTimeDialog(2, period.getCalendar().getTime(), false);
            endPicker = new DateTimeDialog(2, period.getCalendar().getTime(), false);
        }
        // Without a period, or with the flag cleared, plain pickers are used
        if (this.period == null || flag == 0) {
            startPicker = new DateTimeDialog(2, false);
            endPicker = new DateTimeDialog(2, false);
        }

        this.sectionsPanel = new JPanel();
        contentPanel.add(sectionsPanel, strings[20]);
        sectionsPanel.setLayout(new MigLayout("", strings[3], strings[7]));
        this.inputPanel = new JPanel();
        inputPanel.setLayout(new MigLayout("", strings[3], strings[7]));
        inputPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                strings[35],
                TitledBorder.CENTER, TitledBorder.TOP, null, null));
        sectionsPanel.add(inputPanel, strings[4]);

        this.optionsPanel = new JPanel();
        optionsPanel.setLayout(new MigLayout("", strings[3], strings[7]));
        optionsPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                strings[38],
                TitledBorder.CENTER, TitledBorder.TOP, null, null));
        sectionsPanel.add(optionsPanel, strings[49]);

        this.tablePanel = new JPanel();
        tablePanel.setLayout(new MigLayout("", strings[3], strings[7]));
        tablePanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                strings[65],
                TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.tableScroll = new JScrollPane();
        tablePanel.add(tableScroll, strings[4]);
        sectionsPanel.add(tablePanel, strings[44]);
        buttonPanel.setLayout(new MigLayout("", strings[12], strings[14]));
        contentPanel.add(buttonPanel, strings[33]);
        addWindowFocusListener(new EntryFrameFocusHandler(this));
        validate();
        repaint(50);
    }

    /**
     * Buildup the UI..
     */
    public void buildUi() {
        buildSections();
        buildFooter();
    }

    /**
     * Builds all UI sections: fields, options, and table.
     */
    protected void buildSections() {
        buildInputFields();
        buildOptionsSection();
        buildTable();
    }

    protected void buildInputFields() {
        JLabel nameLabel = new JLabel(strings[2]);
        inputPanel.add(nameLabel, strings[25]);
        nameField = new JTextField();
        nameField.setText(item != null ? item.getName() : "");
        inputPanel.add(nameField, strings[51]);
        nameField.setColumns(10);
    }

    protected void buildOptionsSection() {
        JLabel descLabel = new JLabel(strings[52]);
        optionsPanel.add(descLabel, strings[34]);
        descriptionField = new JTextField();
        descriptionField.setText("");
        optionsPanel.add(descriptionField, strings[58]);
        descriptionField.setColumns(10);

        JPanel datePanel = new JPanel();
        datePanel.setLayout(new MigLayout("", strings[43], strings[22]));
        JLabel nakedLabel = new JLabel(strings[50]);
        optionsPanel.add(nakedLabel, strings[32]);
        checkBox = new JCheckBox(strings[69], true);
        optionsPanel.add(checkBox, strings[17]);
        checkBox.addActionListener(new OptionsListener(this, datePanel));

        JButton startButton = new JButton(strings[23]);
        startButton.addActionListener(e -> startPicker.setVisible(true));
        datePanel.add(startButton, strings[10]);
        JButton endButton = new JButton(strings[15]);
        endButton.addActionListener(e -> endPicker.setVisible(true));
        datePanel.add(endButton, strings[42]);
        JButton addButton = new JButton(strings[40]);
        addButton.addActionListener(e -> {
            String desc = descriptionField.getText();
            boolean isNaked = checkBox.isSelected();
            Date startDate = startPicker.getDate();
            Date endDate = endPicker.getDate();
            long duration = endDate.getTime() - startDate.getTime();
            Entry entry = new Entry(item.getEntries().size() + 1 + "", desc,
                    item.getCalendar().getTimeInMillis(), isNaked,
                    startDate.getTime(), endDate.getTime());
            item.getEntries().add(entry);
            tableModel.addRow(new Object[]{entry.getId(), entry.getDescription(),
                    FormUtil.formatDateTime(entry.getTimestamp()),
                    TimeUtils.formatDateWith(new Date(entry.getStartTime()), strings[54]),
                    TimeUtils.formatDateWith(new Date(entry.getEndTime()), strings[31])});
        });
        optionsPanel.add(addButton, strings[27]);
        JSeparator separator = new JSeparator();
        optionsPanel.add(separator, strings[18]);
        JSeparator separator2 = new JSeparator();
        optionsPanel.add(separator2, strings[30]);
    }

    protected void buildTable() {
        Object[] columnHeaders = getColumnHeaders();
        tableModel = new OwnedTableModel(this, null, columnHeaders);
        loadRows();
        table = new EntryTable(this, tableModel);
        tableScroll.setViewportView(table);
        addTableListeners();
    }

    protected void addTableListeners() {
        table.addMouseListener(new TableMouseListener(this));
    }

    protected void loadRows() {
        if (item.getEntries().size() > 0) {
            Iterator iterator = item.getEntries().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                tableModel.addRow(new Object[]{entry.getId(), entry.getDescription(),
                        FormUtil.formatDateTime(entry.getTimestamp()),
                        TimeUtils.formatDateWith(new Date(entry.getStartTime()), strings[31]),
                        TimeUtils.formatDateWith(new Date(entry.getEndTime()), strings[31])});
            }
        }
    }

    protected Object[] getColumnHeaders() {
        return new Object[]{strings[62], strings[47],
                strings[0], strings[21],
                strings[48]};
    }

    protected void buildFooter() {
        contentPanel.add(buttonPanel, strings[13]);
        buildActionButtons();
        buildToggleButton();
    }

    protected void buildActionButtons() {
        JButton newButton = new JButton(strings[66]);
        newButton.addActionListener(e -> setVisible(false));
        buttonPanel.add(newButton, strings[71]);
        JButton cancelButton = new JButton(strings[68]);
        cancelButton.addActionListener(e -> setVisible(false));
        buttonPanel.add(cancelButton, strings[39]);
    }

    private void buildToggleButton() {
        String icon = "";
        String iconActive = "";
        int size = 32;
        String iconKey = strings[1];
        String label = strings[5];
        Messages toggleMsg = new Messages(null, buildInfoText());
        JButton toggleButton = ButtonFactory.createButton(null, iconKey, iconKey, iconKey, iconKey, label, null, new EntryHelpAction(this, ""), toggleMsg, size);
        toggleButton.setSelected(false);
        buttonPanel.add(toggleButton, strings[6]);
    }

    public String buildInfoText() {
        String detail = strings[56];
        String text = strings[36] + strings[41];
        if (detail != null) {
            text += strings[11] + detail + strings[8];
        }
        text += strings[46] + strings[28] + strings[57] + strings[67] + strings[9] +
                strings[19] + strings[37] + strings[45] + strings[59] +
                strings[53] + strings[72] + strings[45] + strings[61] +
                strings[24] + strings[60] + strings[45] + strings[29] +
                strings[64] + strings[45] + strings[26] + strings[55] +
                strings[45] + strings[70] + strings[63];
        return text;
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        int code = e.getKeyCode();
        switch (code) {
            case KeyEvent.VK_CONTROL:
                return true;
        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    private static int mode;
    private static final String[] strings;

    static {
        String[] decoded = new String[73];
        int count = 0;
        String encoded = "_c\023(>,J\010tt\0329d9@{\005Rp\033,p\006Gv\004&=\024\015\u007ft\032%jy\016,=\021;%>\005ur\031'9\010\u007ft\032%j{\016,\002GL\010 >\037wvf^\"\024 sH\015/:Mnx\006=#&@&-Y+ti\010\u007ft\032%jy\016,\006 aHu#w\006GL-\024\021\024\016\u007ft\032%jy\016-=\021;%>V\002GL\006Y\u007f\022gdg\010Gv\004&=\024uA\010\u007ft\032%jx\016-\023\u007ft\032%jy\016(=\0059+'\002{c\031>2\030ky\027=j=Fy1\004,)&\\x1\037:j(Lsd\002\015\u007ft\032%jy\016,=\021;%>\005Oe\027;>\002GL\010Oe\027;>g\0002\037ky\023'j=Fy1\004,)&\\x1\024,- @o1\027'.iKru\005\010\u007ft\032%jy\016,\023 sH\006\001e\016_p\030*/%\024 >\024wj\010\u007ft\032%jx\016/\015 sH\007+$K&-Y+ti\014 sH\010.-\024 >\024wj\023\u007ft\032%jy\016)=\0059+'\002{c\031>2\020xuY\004\007fWeh\017i\002\001\024q|\010\u007ft\032%jy\016-\010\u007ft\032%jy\016-\010\u007ft\032%jy\016,\005Y\u007f\002;3\006 y\002$&w";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int index = -1;
        setMode(0);
        int key = 15;
        boolean secondPart = false;
        // Each chunk is prefixed by its length and xor-decoded with a rotating mask
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "@\007!\023pRWU/\010\015\006hW\030\012|^\003/\007`\016R\001:~VO.\007\006w\007\027Yb\010\015\006hW\030\012|^\0045>_f\015\015\006hW\030\013|\\OcIWL\004R\001v\005\003R\023:\013*\006wXJR,\032\012kU\003+\015`\015\015\006hW\030\013|_OcIWL\006*\002p^K\001\016\015\006hW\030\012|^OcIWL$\014*\006wXJR,\032\012kU\002-\015\013aXS^8BCpS]\033.\013\000kI\\\0337\013\006tH\030U3N\007eO]H|\001\005$RLH|\001\024j\020\012\007+vu\024%\027\032}\033psf\003\016\021\015\017kH]\033(\006\006$LQU8\001\024*\036:\013a\033\\Z(\013\007$I]X3\034\007w\033W]|\017\015$^VO.\027M\025\032\013a\033VZ1\013Ck]\030O4\013CaULI%\016\015\006hW\030\012|^OcIWL$\016R\001:\u007fYO9\035Y8\024Z\005|\001@\023R\001:hLZ.\032O$~V_fRLf\005\030\002'\007\007RLlOUWb\035\017\007`H\030O4\013Cv^[T.\012CpT\030O4\013CpZZW9@\007+\015pIQ^/\002!(\005@_fI\006\006-\002jX]W\0149\013kW]\033,\013\021mT\\\004RLt\005\010\015\006hW\030\013|^\001@";
            length = encoded.length();
            chunkLength = '\u0001';
            index = -1;
            key = 125;
            secondPart = true;
        }
        strings = decoded;
    }

    public static void setMode(int mode1) { mode = mode1; }

    public static int getMode() { return mode; }

    public static int computeFlag() {
        if (getMode() == 0) {
            return 67;
        }
        return 0;
    }
}
