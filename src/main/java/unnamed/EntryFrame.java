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
    protected Session2 repository;
    protected EventBus config;
    protected DefaultTableModel tableModel;
    protected MainWindow workspace;
    protected Entity2 period;
    protected Entity3 item;
    protected HashMap<String, Entity3> itemMap;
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

    public Session2 getRepository() {
        return repository;
    }

    public void setRepository(Session2 repository) {
        this.repository = repository;
    }

    public HashMap<String, Entity3> getItemMap() {
        return itemMap;
    }

    public ArrayList<Entity2> getPeriods() {
        return repository.getPeriods();
    }

    public EntryFrame(String title, MainWindow workspace, Entity3 item) {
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
            this.period = (Entity2) this.item.getParent();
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
        addWindowFocusListener(new WindowFocusHandler3(this));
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
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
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
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0019';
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
